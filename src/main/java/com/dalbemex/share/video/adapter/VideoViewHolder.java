/*
 * Caches a video cell's thumbnail and title views, so VideoAdapter.getView can reuse them from a
 * recycled view's tag.
 */
package com.dalbemex.share.video.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoViewHolder {

	ImageView thumbnail;
	TextView title;

	public VideoViewHolder() {
		super();
	}
}
