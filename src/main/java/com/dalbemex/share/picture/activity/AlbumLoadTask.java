package com.dalbemex.share.picture.activity;

import android.content.Context;

import com.dalbemex.share.picture.media.MediaQuery;

import java.util.List;

/**
 * Queries an album's images off the main thread and posts the list to uiHandler as message 2.
 */
class AlbumLoadTask implements Runnable {
    final PictureAlbumFragment fragment;
    private final AlbumInfo album;
    private final Context appContext;

    AlbumLoadTask(PictureAlbumFragment pictureAlbumFragment, AlbumInfo album) {
        this.fragment = pictureAlbumFragment;
        this.appContext = pictureAlbumFragment.context.getApplicationContext();
        this.album = album;
    }

    public void run() {
        List images = MediaQuery.queryImagesInBucket(this.appContext, this.album.getId());
        this.fragment.uiHandler.obtainMessage(2, images).sendToTarget();
    }
}
