/*
 * Finishes cancelling an upload on a background thread: removes the entry from the socket service,
 * deletes its record by msgId from the sent-file store, then broadcasts the upload-cancel action
 * with the msgId and code 1.
 */
package com.dalbemex.share.adapter;

import android.content.Intent;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.SendFileDao;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

class UploadCancelTask implements Runnable {
	final HistoryAdapter adapter;
	private final DownloadInfo info;

	UploadCancelTask(HistoryAdapter listAdapter, DownloadInfo downloadInfo) {
		this.adapter = listAdapter;
		this.info = downloadInfo;
	}

	@Override
	public void run() {
		SocketServiceFacade.removeEntry(info);
		SendFileDao.getInstance(adapter.context).deleteByMsgId(info.getMsgId());
		Intent localIntent = new Intent("com.dalbemex.share.UPLOAD_TASK_CANCEL");
		
		localIntent.putExtra("msgId", info.getMsgId());
		localIntent.putExtra("code", 1);
		adapter.context.sendBroadcast(localIntent);
	}
}
