/*
 * Byte source that, on every getBytes call, loads the album art for the music message's media id,
 * converts it to bytes and then frees the bitmap.
 */
package com.dalbemex.mina.client.service;

import android.graphics.Bitmap;

import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.music.media.MusicQuery;

class MusicCoverSupplier implements ByteSource {
    private final MusicMessage music;
    final SendObjectTask task;

    MusicCoverSupplier(SendObjectTask task, MusicMessage music) {
        this.task = task;
        this.music = music;
    }

    @Override
    public byte[] getBytes() {
        Bitmap albumArt = MusicQuery.getAlbumArt(this.task.service.context,
                this.music.getMediaId());
        // Conversion must come before recycle, since a recycled bitmap can no longer be read; the
        // guard skips a null bitmap and one already recycled.
        byte[] payload = BitmapUtils.bitmapToBytes(albumArt);
        if ((albumArt != null) && (!albumArt.isRecycled())) {
            albumArt.recycle();
        }
        return payload;
    }
}
