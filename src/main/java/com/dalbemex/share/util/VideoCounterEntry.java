/*
 * Holds one cache record per video id: its load state (empty, loading or ready) and a softly held
 * thumbnail that the collector may clear.
 */
package com.dalbemex.share.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class VideoCounterEntry {
    int state;
    SoftReference<Bitmap> bitmapRef;
    public static final int STATE_EMPTY = 0x0;
    public static final int STATE_LOADING = 0x1;
    public static final int STATE_READY = 0x2;
}
