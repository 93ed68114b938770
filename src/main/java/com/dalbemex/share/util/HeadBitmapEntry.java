package com.dalbemex.share.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class HeadBitmapEntry {
    /**
     * Held softly; once the bitmap is reclaimed, tryBindCached resets the entry to state 0.
     */
    SoftReference<Bitmap> bitmapRef;
    // 0: waiting to be loaded, 1: loading, 2: loaded
    int state;
}
