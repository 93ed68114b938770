package com.dalbemex.share.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class ThumbnailEntry {
    /**
     * Held softly so the bitmap can be reclaimed under memory pressure.
     */
    SoftReference<Bitmap> valueRef;
    // 0: waiting to be loaded, 1: loading, 2: loaded
    int state;
}
