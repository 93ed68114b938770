/*
 * Caches one list row's icon, name, size and date views for rebinding a recycled row.
 */
package com.dalbemex.share.file.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder {
	ImageView icon;
	TextView title;
	TextView size;
	TextView modifiedTime;
}
