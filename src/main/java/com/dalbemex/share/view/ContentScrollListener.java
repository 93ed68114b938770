/*
 * Scroll listener for ContentListLayout's list. It stores the visible row count in the host's
 * scrollOffset, pauses the adapter's image loader during a fling, and resumes it in any other
 * scroll state.
 */
package com.dalbemex.share.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ContentScrollListener implements OnScrollListener{
	final ContentListLayout host;
	ContentScrollListener(ContentListLayout host){
		this.host = host;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		host.scrollOffset = visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) { // 滚动的很快时暂停加载图片
			host.adapter.imageLoader.pause();
		} else {
			host.adapter.imageLoader.resume();
		}

	}

}
