/*
 * Runnable whose body matches RecordRetryTask. Each non-null entry found under the key gets
 * autoStart off and resumable on, then an app-version check through ReceivedFileDao, then a what=1
 * message to the owner's handler.
 */
package com.dalbemex.share.receiver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

import java.util.List;

class RecordUpdateTask implements Runnable {
	final ServiceHub owner;
	private final String key;
	private final Context context;

	RecordUpdateTask(ServiceHub owner, String key, Context context) {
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
					// The flags are set before checkAppVersion, so that call already sees the
					// entry as resumable and not auto-starting.
					info.autoStart = false;
					info.resumable = true;
					ReceivedFileDao.getInstance(context)
							.checkAppVersion(pm, info);
					owner.handler.obtainMessage(1).sendToTarget();
				}
			}
		}
	}
}
