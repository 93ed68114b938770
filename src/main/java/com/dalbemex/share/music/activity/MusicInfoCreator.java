/*
 * Builds MusicInfo objects and arrays for MusicInfo.CREATOR; the two interface methods forward to
 * the typed helpers.
 */
package com.dalbemex.share.music.activity;

import android.os.Parcel;
import android.os.Parcelable;

class MusicInfoCreator
		implements
		Parcelable.Creator {

	
	public MusicInfo[] createInfoArray(int size) {
		return new MusicInfo[size];
	}

	
	public MusicInfo createInfo(Parcel parcel) {
		return new MusicInfo(parcel);
	}

	
	@Override
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	
	@Override
	public Object[] newArray(int size) {
		return createInfoArray(size);
	}

}
