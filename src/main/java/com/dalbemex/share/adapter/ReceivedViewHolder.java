/*
 * Caches the six views of a received row, so getView looks them up once per inflated row.
 */
package com.dalbemex.share.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ReceivedViewHolder {
	final ReceivedAdapter adapter;
	ImageView iconView;
	ImageView pictureView;
	TextView nameView;
	TextView sizeView;
	TextView installView;
	TextView deleteView;

	ReceivedViewHolder(ReceivedAdapter receivedadapter) {
		adapter = receivedadapter;
	}
}
