/*
 * Cache record per album: source album, load state and soft-held bitmap.
 */
package com.dalbemex.share.util;

import com.dalbemex.share.picture.activity.AlbumInfo;

import java.lang.ref.SoftReference;

class AlbumCoverEntry {
    AlbumInfo source;
    int state;
    SoftReference bitmapRef;
}
