/*
 * Sorts AppInfo objects by label with the default locale's Collator, so names follow language
 * ordering rules rather than raw character codes.
 */
package com.dalbemex.share.util;

import com.dalbemex.share.activity.AppInfo;

import java.text.Collator;
import java.util.Comparator;

public class NameComparator implements Comparator {
	private final Collator collator = Collator.getInstance();

	public NameComparator() {
	}

	public int compare(AppInfo a, AppInfo b) {
		return collator.compare(a.getLabel(), b.getLabel());
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// The raw Comparator entry point casts both arguments, so anything other than AppInfo
		// throws ClassCastException.
		return compare((AppInfo) obj1, (AppInfo) obj2);
	}
}
