/*
 * Keeps a picture cell's thumbnail view, stored as the cell's tag for reuse.
 */
package com.dalbemex.share.picture.adapter;

import android.widget.ImageView;

public class PictureGridViewHolder {
	ImageView thumbnail;
}
