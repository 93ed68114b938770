/*
 * Returns from the song list to the album grid through MusicFragment.backToAlbums when the
 * header's back button is tapped.
 */
package com.dalbemex.share.music.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MusicFragment fragment;

	BackClickListener(MusicFragment musicFragment) {
		fragment = musicFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.backToAlbums();
	}
}
