/*
 * Caches the three views of a client row, so getView looks them up once per inflated row.
 */
package com.dalbemex.share.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClientViewHolder {
	final ClientAdapter adapter;
	ImageView headView;
	TextView nameView;
	ImageView sexView;

	ClientViewHolder(ClientAdapter clientadapter) {
		adapter = clientadapter;
	}
}
