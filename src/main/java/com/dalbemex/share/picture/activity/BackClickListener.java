/*
 * Returns the fragment from the picture grid to the album list when the header's back button is
 * tapped.
 */
package com.dalbemex.share.picture.activity;

import android.view.View;

class  BackClickListener implements View.OnClickListener {
    final PictureAlbumFragment fragment;

     BackClickListener(PictureAlbumFragment pictureAlbumFragment) {
        this.fragment = pictureAlbumFragment;
    }

    public void onClick(View view) {
        this.fragment.switchToAlbumList();
    }
}
