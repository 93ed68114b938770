/*
 * Orders FileInfo records by full path, ignoring case, so entries of one folder end up sorted by
 * name.
 */
package com.dalbemex.share.file.media;

import com.dalbemex.share.file.activity.FileInfo;

import java.util.Comparator;

class NameComparator implements Comparator {
	
	public int compareByName(FileInfo file1, FileInfo file2) {
		return file1.getPath().compareToIgnoreCase(file2.getPath());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((FileInfo)o1,(FileInfo)o2);
	}
}
