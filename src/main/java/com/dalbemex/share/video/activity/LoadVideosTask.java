/*
 * Queries one album's videos off the UI thread and posts the list to the fragment's uiHandler as
 * message 2. VideoHandler then fills the video grid from it.
 */
package com.dalbemex.share.video.activity;

import android.content.Context;

import com.dalbemex.share.video.media.MediaQuery;

import java.util.List;

class LoadVideosTask implements Runnable {

	final VideoFragment fragment;
	private final AlbumInfo albumInfo;
	private final Context appContext;

	LoadVideosTask(VideoFragment fragment, AlbumInfo albumInfo) {
		super();
		this.fragment = fragment;
		// The application context is taken here, so run never reads fragment.context, which
		// onDestroyView sets to null.
		this.appContext = fragment.context.getApplicationContext();
		this.albumInfo = albumInfo;
	}

	@Override
	public void run() {
		List videos = MediaQuery.queryVideos(appContext, albumInfo.getId());
		fragment.uiHandler.obtainMessage(2, videos).sendToTarget();
	}

}
