/*
 * Forwards back-button taps to VideoFragment.backToAlbums, which swaps the video grid for the
 * album grid.
 */
package com.dalbemex.share.video.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final VideoFragment fragment;

	BackClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		fragment.backToAlbums();
	}

}
