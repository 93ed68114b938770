/*
 * Cache slot: load state (0, 1, 2) and softly held bitmap.
 */
package com.dalbemex.contacts.d;

import java.lang.ref.SoftReference;

class PhotoEntry {
	int state;
	SoftReference bitmapRef;
}
