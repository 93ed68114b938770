/*
 * Broadcasts a RECEIVED_SUCCESS intent with a message id and name. It waits two seconds first for
 * the picture, music, video and file categories, and sends at once for any other or null category.
 * run blocks its own thread during the wait, so it belongs on a worker thread or executor.
 */
package com.dalbemex.data;

import android.content.Context;
import android.content.Intent;

import com.dalbemex.cloud.DownloadInfo;

/**
 * 接收成功后延时发送通知
 */
class ReceiveSuccessNotifier implements Runnable {
	private final DownloadInfo message;
	private final long msgId;
	private final String msgName;
	private final Context context;
	final ReceivedFileDao owner;

	ReceiveSuccessNotifier(ReceivedFileDao receivedFileDao, DownloadInfo message, long msgId, String msgName, Context context) {
		this.owner = receivedFileDao;
		this.message = message;
		this.msgId = msgId;
		this.msgName = msgName;
		this.context = context;
	}

	@Override
	public void run() {

		// An interrupt during the wait is only logged. The broadcast still goes out, and the
		// thread's interrupt flag stays cleared.
		if ("picture".equals(message.getCategory())) {
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if ("music".equals(message.getCategory())) {
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if ("video".equals(message.getCategory())) {
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if ("file".equals(message.getCategory())) {
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent("com.dalbemex.share.RECEIVED_SUCCESS");
		// msgId is stored as a long extra, so receivers must read it with getLongExtra.
		intent.putExtra("msgId", msgId);
		intent.putExtra("msgName", msgName);
		context.sendBroadcast(intent);
	}

}
