/*
 * Caches a song row's thumbnail, title, artist and alpha index views on the row's tag for
 * SongAdapter.
 */
package com.dalbemex.share.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class SongViewHolder {
    ImageView thumbnail;
    TextView displayName;
    TextView artist;
    TextView alphaIndex;
}
