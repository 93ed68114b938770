/*
 * Drives the two adapters' image loaders as the album grid or the song list scrolls, and records
 * the visible item count in the fragment.
 */
package com.dalbemex.share.music.activity;

import android.widget.AbsListView;

import com.dalbemex.dankesharehotspot.R;

class ListScrollListener implements AbsListView.OnScrollListener {
	final MusicFragment fragment;

	ListScrollListener(MusicFragment musicFragment) {
		fragment = musicFragment;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fragment.lastVisibleItem = visibleItemCount;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// One listener serves both views, and the id tells them apart.
		int viewId = view.getId();

		// During a fling or a drag, the grid calls albumAdapter.resumeLoading and the song list
		// calls songAdapter.pauseLoading. In any other state the grid calls stopLoading and the
		// song list calls resumeLoading. Views with other ids are ignored.
		if ((scrollState == SCROLL_STATE_FLING) || (scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
			if (viewId == android.R.id.list) {
				fragment.albumAdapter.resumeLoading();
			} else if (viewId == R.id.music_list_view) {
				fragment.songAdapter.pauseLoading();
			}
		} else if (viewId == android.R.id.list) {
			fragment.albumAdapter.stopLoading();
		} else if (viewId == R.id.music_list_view) {
			fragment.songAdapter.resumeLoading();
		}
	}
}
