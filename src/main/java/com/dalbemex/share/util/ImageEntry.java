/*
 * Cache record per category key: soft-held image, category and load state.
 */
package com.dalbemex.share.util;

import java.lang.ref.SoftReference;

class ImageEntry {
	SoftReference valueRef;

	String category;

	int state;
}
