package com.dalbemex.receiver;

import android.content.Intent;

/**
 * 上传任务广播的回调，由 UploadTaskReceiver 原样转发。
 */
public interface UploadTaskListener {
	void onUploadTaskStart(Intent intent);

	void onUploadTaskCancel(Intent intent);

	void onUploadTaskError(Intent intent);

	void onUploadTaskFinish(Intent intent);

	void onUploadTaskProcess(Intent intent);
}
