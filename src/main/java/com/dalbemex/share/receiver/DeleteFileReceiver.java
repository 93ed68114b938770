/*
 * Forwards the deleted-received-file broadcast, with its intent, to a FileDeleteListener and
 * ignores every other action.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeleteFileReceiver extends BroadcastReceiver {

	private FileDeleteListener listener;

	public DeleteFileReceiver(FileDeleteListener listener) {
		this.listener = listener;
	}

	/**
	 * 广播接收删除已接收文件成功事件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The constant is the receiver of equals, so a null action simply fails the match.
		if ("com.dalbemex.share.DELETE_RECEIVEDFILE_OK".equals(action)) {
			this.listener.onFileDeleted(intent);
		}
	}

}
