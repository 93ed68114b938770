/*
 * Rebuilds ImageInfo objects from a Parcel for ImageInfo.CREATOR. The raw-typed createFromParcel
 * and newArray only forward to the typed helpers, and newArray allocates a real ImageInfo[].
 */
package com.dalbemex.share.picture.activity;

import android.os.Parcel;
import android.os.Parcelable;

class ImageInfoCreator implements Parcelable.Creator {
    ImageInfoCreator() {
    }

    public ImageInfo createImageInfo(Parcel parcel) {
        return new ImageInfo(parcel);
    }

    public ImageInfo[] newImageInfoArray(int size) {
        return new ImageInfo[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return createImageInfo(parcel);
    }

    public Object[] newArray(int size) {
        return newImageInfoArray(size);
    }
}
