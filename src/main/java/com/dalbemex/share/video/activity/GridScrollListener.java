/*
 * One instance serves both of VideoFragment's grids and tells them apart by view id:
 * android.R.id.list is the album grid and R.id.video_list_grid_view is the video grid. It records
 * the first visible position on the fragment and switches the matching adapter's thumbnail loader.
 */
package com.dalbemex.share.video.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.dalbemex.dankesharehotspot.R;

class GridScrollListener implements OnScrollListener {

	final VideoFragment fragment;

	GridScrollListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
		// Both grids write to this one field, so it holds the value from whichever grid scrolled
		// last.
		fragment.firstVisibleItem = firstVisible;
	}

	// Thumbnail loading pauses while the grid scrolls and resumes once it settles
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		final int viewId = view.getId();

		// Any state other than fling or touch scroll counts as settled, so only that case resumes
		// loading.
		if (scrollState != OnScrollListener.SCROLL_STATE_FLING && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (viewId == android.R.id.list) {
				fragment.albumAdapter.resumeLoading();
			} else if (viewId == R.id.video_list_grid_view) {
				fragment.videoAdapter.resumeLoading();
			}
		} else {
			if (viewId == android.R.id.list) {
				fragment.albumAdapter.pauseLoading();
			} else if (viewId == R.id.video_list_grid_view) {
				fragment.videoAdapter.pauseLoading();
			}
		}
	}

}
