/*
 * Caches an album cell's thumbnail and title views in the cell's tag, so AlbumAdapter.getView
 * avoids repeated findViewById calls.
 */
package com.dalbemex.share.video.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {

	final AlbumAdapter adapter;
	ImageView thumbnail;
	TextView title;

	AlbumViewHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

}
