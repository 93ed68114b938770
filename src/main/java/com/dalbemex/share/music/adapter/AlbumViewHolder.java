/*
 * Caches a grid cell's cover and title views on the cell's tag, so AlbumAdapter skips repeated
 * view lookups.
 */
package com.dalbemex.share.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    ImageView cover;
    TextView title;
    final AlbumAdapter adapter;

    AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
