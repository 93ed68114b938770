package com.dalbemex.share.music.activity;

import android.content.Context;

import com.dalbemex.share.music.media.MusicQuery;

import java.util.List;

/**
 * Queries the album's songs off the main thread and posts the list to uiHandler as message 2.
 */
class AlbumLoadTask implements Runnable {
	final MusicFragment fragment;
	private final AlbumInfo album;
	private final Context appContext;

	AlbumLoadTask(MusicFragment musicFragment, AlbumInfo albumInfo) {
		fragment = musicFragment;
		appContext = musicFragment.context.getApplicationContext();
		album = albumInfo;
	}

	
	public void run() {
		List songs = MusicQuery.querySongsByAlbum(this.appContext,
				this.album.getId());
		this.fragment.uiHandler.obtainMessage(2, songs).sendToTarget();
	}
}
