/*
 * Turns a video queued in sendingVideos into a VideoMessage and sends it out by broadcast. run
 * looks up the VideoInfo by the numeric id string and copies its id, title, path, size and PNG
 * thumbnail bytes into the message. It then posts message 111 with the file name so VideoHandler
 * shows a toast, broadcasts the SENDREQUEST intent, and removes the entry from sendingVideos.
 */
package com.dalbemex.share.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.dalbemex.mina.client.service.VideoMessage;
import com.dalbemex.share.video.media.BitmapBytes;

class SendVideoTask extends Thread {

	final VideoFragment fragment;
	private final String videoId;
	private final Bitmap thumbnail;
	private final Context appContext;

	SendVideoTask(VideoFragment fragment, String videoId, Bitmap thumbnail) {
		super();
		this.fragment = fragment;
		this.appContext = fragment.context.getApplicationContext();
		this.videoId = videoId;
		this.thumbnail = thumbnail;
	}

	@Override
	public void run() {
		VideoInfo videoInfo = null;
		long videoInfoId = 0;
		// If the id is not numeric or has no entry in the map, videoInfo stays null and the task
		// ends without sending. A parse exception is only printed.
		try {
			videoInfoId = Long.parseLong(videoId);
			videoInfo = (VideoInfo) fragment.sendingVideos.get(videoInfoId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (videoInfo == null) {
			return;
		}

		VideoMessage vi = new VideoMessage();
		vi.setMediaId(videoInfo.getId());
		vi.setFileName(videoInfo.getTitle());
		vi.setFilePath(videoInfo.getPath());
		vi.setData(BitmapBytes.toPngBytes(thumbnail));
		vi.setFileSize(videoInfo.getSize());

		final Message msg = new Message();
		msg.what = 111;
		msg.obj = vi.getFileName();
		fragment.uiHandler.sendMessage(msg);

		final Intent localIntent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
		localIntent.putExtra("sendObj", vi);
		appContext.sendBroadcast(localIntent);
		// Removal comes last, so VideoItemClickListener keeps refusing repeat taps on this video
		// until the broadcast has gone out.
		fragment.sendingVideos.remove(videoInfoId);
	}

}
