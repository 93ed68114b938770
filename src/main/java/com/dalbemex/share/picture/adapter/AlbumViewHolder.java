/*
 * Keeps the cover and title views of one album cell, stored as the cell's tag for reuse.
 */
package com.dalbemex.share.picture.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    final AlbumAdapter album;
    ImageView cover;
    TextView title;


    AlbumViewHolder(AlbumAdapter adapter) {
        this.album = adapter;
    }
}
