/*
 * Parcelable creator for FileInfo: createFromParcel rebuilds one through the FileInfo(Parcel)
 * constructor, and newArray returns an array of the requested size holding nulls.
 */
package com.dalbemex.share.file.activity;

import android.os.Parcel;
import android.os.Parcelable.Creator;

class FileInfoCreator implements Creator<FileInfo> {
	@Override
	public FileInfo createFromParcel(Parcel in) {
		return newFileInfo(in);
	}

	@Override
	public FileInfo[] newArray(int size) {
		return newFileInfoArray(size);
	}

	public FileInfo newFileInfo(Parcel in) {
		return new FileInfo(in);
	}

	public FileInfo[] newFileInfoArray(int size) {
		return new FileInfo[size];
	}
}
