/*
 * Orders names case-insensitively, so "apps" sorts before "Music"; elements must be Strings or the
 * cast throws.
 */
package com.dalbemex.share.util;

import java.util.Comparator;

public class FileNameComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareNames((String) arg0, (String) arg1);
	}

	public int compareNames(String arg0, String arg1) {
		return arg0.compareToIgnoreCase(arg1);
	}
}
