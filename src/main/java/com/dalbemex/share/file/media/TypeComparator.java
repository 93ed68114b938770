/*
 * Orders FileInfo records by descending fileType, so folders (1) precede files (0); equal types
 * compare as equal.
 */
package com.dalbemex.share.file.media;

import com.dalbemex.share.file.activity.FileInfo;

import java.util.Comparator;

class TypeComparator implements Comparator{
	
	public int compareByType(FileInfo file1,FileInfo file2){
		return  file2.getFileType() - file1.getFileType();
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByType((FileInfo)obj1,(FileInfo)obj2);
	}
}
