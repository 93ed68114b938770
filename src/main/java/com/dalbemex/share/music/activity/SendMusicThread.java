/*
 * Sends one pending song. It looks the song up in the fragment's pending map by its id string and
 * posts message 111 so the handler toasts the file name. It then broadcasts a send-request intent
 * carrying a MusicMessage built from the song, and removes the song from the map. It runs as a
 * task on the fragment's executor.
 */
package com.dalbemex.share.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.Map;

import com.dalbemex.mina.client.service.MusicMessage;

class SendMusicThread extends Thread {
	final MusicFragment fragment;
	private final String songId;
	private final Context appContext;

	SendMusicThread(
			MusicFragment ff,
			String data) {
		fragment = ff;
		// The application context is kept because the fragment's context is nulled in
		// onDestroyView; the constructor itself needs that context to be non-null.
		appContext = ff.context.getApplicationContext();
		songId = data;
	}

	
	public void run() {
		MusicInfo info = null;
		long id = 0L;
		Map pending = fragment.pendingSongs;
		if (pending == null) {
			return;
		}
		// A non-numeric id string is caught and logged, leaving info null, so the run ends; an id
		// missing from the map ends the run the same way.
		try {
			id = Long.parseLong(songId);
			info = (MusicInfo) pending.get(Long.valueOf(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			return;
		}
		MusicMessage musicMessage = new MusicMessage();
		musicMessage.setMediaId(info.getId());
		musicMessage.setFileName(info.getFileName());
		musicMessage.setFilePath(info.getPath());
		musicMessage.setFileSize(info.getFileSize());
		Message message = new Message();
		message.what = 111;
		message.obj = musicMessage.getFileName();
		this.fragment.uiHandler.sendMessage(message);
		Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
		intent.putExtra("sendObj", musicMessage);
		appContext.sendBroadcast(intent);
		pending.remove(Long.valueOf(id));
	}
}
