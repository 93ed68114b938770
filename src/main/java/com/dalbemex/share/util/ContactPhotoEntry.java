/*
 * Cache slot for one app icon: its load state and a soft-referenced Drawable.
 */
package com.dalbemex.share.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

class ContactPhotoEntry {
	int state;//0:pending, 1:queued, 2:ready
	SoftReference<Drawable> valueRef;
}
