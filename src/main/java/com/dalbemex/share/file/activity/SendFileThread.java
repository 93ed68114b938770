/*
 * Sends one selected file on a pool thread. It looks up the file's FileInfo in selectedFiles by
 * path, packs the fields and the PNG-encoded thumbnail into a FileMessage, posts a 111 notice to
 * the UI handler, broadcasts the SENDREQUEST intent with the message as "sendObj", and then
 * removes the entry.
 */
package com.dalbemex.share.file.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import java.util.Map;

import com.dalbemex.mina.client.service.FileMessage;
import com.dalbemex.share.video.media.BitmapBytes;

class SendFileThread extends Thread {
	
	final FileAlbumFragment fragment;
	private final String path;
	private final Bitmap thumbnail;
	private final Context appContext;
	
	SendFileThread(FileAlbumFragment fragment, String path, Bitmap thumbnail) {
		this.fragment = fragment;
		// Takes the application context at construction time on the caller's thread, because
		// fragment.context can be nulled by onDestroyView before run executes.
		this.appContext = fragment.context.getApplicationContext();
		this.path = path;
		this.thumbnail = thumbnail;
	}
	
	@Override
	public void run() {
		FileInfo info = null;
		Map pending = fragment.selectedFiles;
		// Returns without sending when onDestroy has nulled the map or when the path is no longer
		// selected.
		if (pending == null) {
			return;
		}
		try {
			info = (FileInfo) pending.get(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			return;
		}
		FileMessage fileMessage = new FileMessage();
		// FileInfo id goes into setMediaId; the file length goes into setFileSize.
		fileMessage.setMediaId(info.getId());
		fileMessage.setFileName(info.getName());
		fileMessage.setFilePath(info.getPath());
		fileMessage.setData(BitmapBytes.toPngBytes(thumbnail));
		fileMessage.setFileSize(info.getSize());
		Message msg = new Message();
		msg.what = 111;
		msg.obj = fileMessage.getFileName();
		fragment.uiHandler.sendMessage(msg);
		Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
		intent.putExtra("sendObj", fileMessage);
		appContext.sendBroadcast(intent);
		// Removed only after the broadcast, so a second job queued for the same path later finds
		// nothing and returns.
		pending.remove(path);
	}
}
