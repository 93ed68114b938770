/*
 * Scroll listener for the fragment's list or grid: while the user drags or flings, it calls
 * pause() on the adapter of the current view mode, and it calls resume() once scrolling stops.
 */
package com.dalbemex.share.file.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 
 *  
 *滚动监听器
 *
 */
class FileScrollListener implements OnScrollListener {

	final FileAlbumFragment fragment;
	FileScrollListener(FileAlbumFragment fileBrowserActivity) {
		this.fragment =fileBrowserActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the count of visible rows, not a scroll offset, in lastOffset.
		fragment.lastOffset = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {

			// 1 为网格模式
			if (fragment.viewMode == 1)
				fragment.gridAdapter.pause();
			else
				fragment.fileListAdapter.pause();

		} else {
			if (fragment.viewMode == 1)
				fragment.gridAdapter.resume();
			else
				fragment.fileListAdapter.resume();
		}
	}
}
