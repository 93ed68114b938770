/*
 * Rebuilds VideoInfo objects from a Parcel for VideoInfo.CREATOR. The untyped Creator methods
 * delegate to typed helpers.
 */
package com.dalbemex.share.video.activity;

import android.os.Parcel;
import android.os.Parcelable;

class VideoInfoCreator implements Parcelable.Creator {
	public VideoInfo createVideoInfo(Parcel in) {
		return new VideoInfo(in);
	}

	public VideoInfo[] createVideoInfoArray(int size) {
		return new VideoInfo[size];
	}

	public Object createFromParcel(Parcel in) {
		return createVideoInfo(in);
	}

	public Object[] newArray(int size) {
		return createVideoInfoArray(size);
	}
}
