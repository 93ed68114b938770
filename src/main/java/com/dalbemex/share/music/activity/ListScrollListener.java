package com.dalbemex.share.music.activity;

import android.widget.AbsListView;

import com.dalbemex.dankesharehotspot.R;

class ListScrollListener implements AbsListView.OnScrollListener {
	final MusicFragment fragment;

	ListScrollListener(MusicFragment musicFragment) {
		fragment = musicFragment;
	}

	public void onScroll(AbsListView p1, int p2, int p3, int p4) {
		// p3 is onScroll's visible item count.
		fragment.lastVisibleItem = p3;

	}

	public void onScrollStateChanged(AbsListView p1, int p2) {
		// This holds a view id, not a visibility. One listener serves both views, and the id tells
		// them apart.
		int visibility = p1.getId();

		// 1 and 2 are the touch-scroll and fling states
		if ((p2 == 2) || (p2 == 1)) {
			if (visibility == android.R.id.list) {
				fragment.albumAdapter.resumeLoading();
			} else if (visibility == R.id.music_list_view) {
				fragment.songAdapter.pauseLoading();
			}
		} else if (visibility == android.R.id.list) {
			fragment.albumAdapter.stopLoading();
		} else if (visibility == R.id.music_list_view) {
			fragment.songAdapter.resumeLoading();
		}
	}
}
