/*
 * Pauses thumbnail loading for a grid while it is being dragged or flung and resumes it when
 * scrolling stops, telling the grids apart by view id. It also stores the latest visible item
 * count on the fragment.
 */
package com.dalbemex.share.picture.activity;

import android.widget.AbsListView;

import com.dalbemex.dankesharehotspot.R;

class  ScrollListener implements AbsListView.OnScrollListener {
    final PictureAlbumFragment fragment;

     ScrollListener(PictureAlbumFragment pictureAlbumFragment) {
        this.fragment = pictureAlbumFragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.visibleItemCount = visibleItemCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int id = view.getId();
        // Any other state, the idle state, resumes the loader of the same grid. A view with
        // neither id is left alone.
        if ((scrollState == SCROLL_STATE_FLING) || (scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
            if (id == android.R.id.list) {
                this.fragment.albumAdapter.stopLoading();
            } else {
                if (id == R.id.picture_list_grid_view)
                     this.fragment.pictureAdapter.pauseLoading();
            }
        } else if (id == android.R.id.list) {
            this.fragment.albumAdapter.resumeLoading();
        } else {
            if (id == R.id.picture_list_grid_view)
                this.fragment.pictureAdapter.resumeLoading();
        }
    }
}
