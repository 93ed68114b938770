package com.dalbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 上传任务的五个广播交给 UploadTaskListener。
 */
public class UploadTaskReceiver extends BroadcastReceiver {

	private UploadTaskListener listener;

	public UploadTaskReceiver(UploadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.share.UPLOAD_TASK_START".equals(action)) {
			listener.onUploadTaskStart(intent);
		} else if ("com.dalbemex.share.UPLOAD_TASK_CANCEL".equals(action)) {
			listener.onUploadTaskCancel(intent);
		} else if ("com.dalbemex.share.UPLOAD_TASK_ERROR".equals(action)) {
			listener.onUploadTaskError(intent);
		} else if ("com.dalbemex.share.UPLOAD_TASK_FINISH".equals(action)) {
			listener.onUploadTaskFinish(intent);
		} else if ("com.dalbemex.share.UPLOAD_TASK_PROCESS".equals(action)) {
			listener.onUploadTaskProcess(intent);
		}
	}
}
