/*
 * Broadcast receiver DownloadService registers for four actions, turning each into a
 * ServiceCallback call keyed by the intent's msgId extra: start to onEntry, cancel to onStatus,
 * sender-complete to onResult and sender-cancel to onProgress.
 */
package com.dalbemex.ilauncher2.market.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

public class TaskReceiver extends BroadcastReceiver {
	private ServiceCallback callback;

	public TaskReceiver(ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.share.DOWNLOAD_TASK_START".equals(action)) {// 启动任务
			DownloadInfo	info = SocketServiceFacade.findEntry(intent.getStringExtra("msgId"));
			// instanceof is false for null, so an unknown msgId starts nothing.
			if(info instanceof DownloadItem)
				callback.onEntry(info);
		} else if ("com.dalbemex.share.DOWNLOAD_TASK_CANCEL".equals(action)) {// 取消任务
			String msgId = intent.getStringExtra("msgId");
			callback.onStatus(msgId);
		} else if ("com.dalbemex.share.UPLOAD_COMPLETE_BY_SENDER".equals(action)) {// 完成任务
			String msgId = intent.getStringExtra("msgId");
			String downloadName = intent.getStringExtra("downloadName");
			callback.onResult(msgId, downloadName);
		} else if ("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER".equals(action)) {// 发送端取消接收端下载
			String msgId = intent.getStringExtra("msgId");
			// The status is set to 5 before the callback runs, and the code extra, -1 when absent,
			// is passed on as the progress value.
			int code = intent.getIntExtra("code", -1);
			DownloadInfo downloadInfo = SocketServiceFacade.findEntry(msgId);
			if (downloadInfo != null) {
				downloadInfo.setStatus(5);
			}
			callback.onProgress(msgId, code);
		}
	}
}
