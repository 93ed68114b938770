/*
 * Holds one cache record per album: its load state (empty, loading or ready), a softly held
 * bitmap, and the album whose songs supply the art.
 */
package com.dalbemex.share.util;

import android.graphics.Bitmap;

import com.dalbemex.share.music.activity.AlbumInfo;

import java.lang.ref.SoftReference;

class AlbumEntry {
    int state;
    SoftReference<Bitmap> bitmapRef;
    AlbumInfo album;

    public static final int STATE_EMPTY = 0x0;
    public static final int STATE_LOADING = 0x1;
    public static final int STATE_READY = 0x2;
}
