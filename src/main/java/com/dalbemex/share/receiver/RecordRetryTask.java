/*
 * Runnable that loads the download entries stored under a key. Each non-null entry is marked
 * resumable without auto-start and passed to ReceivedFileDao for an app-version check, then
 * message 1 is posted to the owner's handler.
 */
package com.dalbemex.share.receiver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

import java.util.List;

class RecordRetryTask implements Runnable {
	final ServiceHub owner;
	private final String key;
	private final Context context;

	RecordRetryTask(ServiceHub owner, String key, Context context) {
		this.owner = owner;
		this.key = key;
		this.context = context;
	}

	@Override
	public void run() {
		List<DownloadInfo> list = SocketServiceFacade.findEntries(key);
		PackageManager pm = context.getPackageManager();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DownloadInfo info = list.get(i);
				if (info != null) {
					info.autoStart = false;
					info.resumable = true;
					ReceivedFileDao.getInstance(context)
							.checkAppVersion(pm, info);
					// One message is posted per non-null entry: three entries with one null post
					// two messages, and an empty or null list posts none.
					owner.handler.obtainMessage(1).sendToTarget();
				}
			}
		}
	}
}
