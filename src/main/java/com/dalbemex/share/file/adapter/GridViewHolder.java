/*
 * Caches one grid cell's icon and title so a recycled cell is rebound without looking the views up
 * again.
 */
package com.dalbemex.share.file.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GridViewHolder {
	ImageView icon;
	TextView title;
}
