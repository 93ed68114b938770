/*
 * Caches one history row's child views; getView fills it once when the row is inflated and later
 * reads it back from the row's tag. owner links back to the adapter.
 */
package com.dalbemex.share.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView rapidityText;
	TextView successText;
	TextView statusText;
	TextView nameText;
	TextView sizeText;
	ImageView statusIcon;
	ImageView appIcon;
	ProgressBar progressBar;
	final HistoryAdapter owner;
	ImageView pictureIcon;
	ImageView headIcon;
	TextView headNameText;
	
	RelativeLayout progressLayout;

	ViewHolder(HistoryAdapter listAdapter) {
		owner = listAdapter;
	}
}
