/*
 * Keeps the fragment's visibleItemCount current on each scroll and pauses the adapter's loading
 * while the grid flings, resuming it on any other scroll state, idle or touch scrolling.
 */
package com.dalbemex.share.activity;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    final AppListFragment activity;

    GridScrollListener(AppListFragment paramAppListFragment) {
        this.activity = paramAppListFragment;
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        activity.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.appAdapter.pauseLoading();
            return;
        }
        activity.appAdapter.resumeLoading();
    }
}
