/*
 * One cache slot per photo id, holding a load state and a bitmap that the garbage collector may
 * clear.
 */
package com.dalbemex.share.util;

import java.lang.ref.SoftReference;

class PhotoCacheEntry {
	// 0 = needed, 1 = loading, 2 = loaded
	int state;
	SoftReference bitmapRef;
}
