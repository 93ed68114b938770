/*
 * Reacts only to scroll-state changes on HistoryListLayout's list; onScroll does nothing.
 */
package com.dalbemex.share.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnScrollListener {
	final HistoryListLayout host;

	ListScrollListener(HistoryListLayout host) {
		this.host = host;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// While loadingMore is clear, a fling calls reloadData and any other state stops the
		// loaders. When loadingMore is set, the loaders stop and the flag is cleared.
		if (!host.loadingMore) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {// 滚动的很快
				host.reloadData();
			} else {
				host.stopLoaders();
			}
		} else {
			host.stopLoaders();
			host.loadingMore = false;
		}
	}
}
