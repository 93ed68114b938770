/*
 * Receives message files without touching DownloadInfo entries. It posts the same what codes, with
 * a ProgressInfo or null as obj. It waits 20 s for a connection and on success renames the
 * temporary file straight to the constructor's fileName.
 */
package com.dalbemex.dankesharehotspot.localwifimode.transfer.server;

import android.os.Handler;
import android.os.Message;

import com.dalbemex.share.util.FileHelper;

import java.io.File;

public class MessageFileReceiver extends FileReceiver {

	public MessageFileReceiver(String taskId, String filePath, String fileName,
			Handler handler) {
		super(taskId, filePath, fileName, handler);
		timeout = 20000;
	}

	/**
	 * Unlike the parent's postStatus, obj carries no task id, only a ProgressInfo for progress or
	 * null otherwise.
	 */
	private void postProgress(int what, ProgressInfo obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	@Override
	protected void onProgress(long progress, long speed) {
		ProgressInfo info = new ProgressInfo(this);
		info.percent = (int) progress;
		info.speed = new StringBuilder(FileHelper
				.formatSize(speed)).append("/S").toString();
		postProgress(1, info);
	}

	@Override
	protected void onConnected() {
		postProgress(0, null);
	}
	
	/**
	 * A failed rename or any exception falls back to onFailure, which deletes the temporary file.
	 */
	@Override
	protected void onSuccess() {
		try {
			File src = new File(filePath);
			File dest = new File(fileName);
			if (src.renameTo(dest))
				postProgress(2, null);
			else
				onFailure();
		} catch (Throwable t) {
			t.printStackTrace();
			onFailure();
		}
	}

	@Override
	protected void onFailure() {
		postProgress(-1, null);
		try {
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		postProgress(-100, null);
		File file = new File(filePath);
		if (file.exists())
			file.delete();
	}
}
