/*
 * Cache slot holding one item's load state, source path and soft-referenced image.
 */
package com.dalbemex.share.util;

import java.lang.ref.SoftReference;

class CategoryImageEntry {
	String category;
	String path;
	int state;// 0:pending,1:queued,2:ready
	SoftReference<Object> valueRef;
}
