package com.dalbemex.share.picture.activity;

import com.dalbemex.share.picture.media.MediaQuery;

import java.util.List;

/**
 * Queries an album's images off the main thread and posts the list to handler4 as message 2.
 */
class AlbumLoadTask implements Runnable {
    final PictureAlbumFragment fragment;
    private final AlbumInfo album;

    AlbumLoadTask(PictureAlbumFragment pictureAlbumFragment, AlbumInfo album) {
        this.fragment = pictureAlbumFragment;
        this.album = album;
    }

    public void run() {
        List images = MediaQuery.queryImagesInBucket(this.fragment.context, this.album.getId());
        this.fragment.handler4.obtainMessage(2, images).sendToTarget();
    }
}
