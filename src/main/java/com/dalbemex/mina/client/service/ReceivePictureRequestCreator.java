/*
 * Parcelable creator for ReceivePictureRequest: createFromParcel hands off to readRequest, which
 * calls the request's Parcel constructor, and newArray hands off to newRequestArray.
 */
package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

class ReceivePictureRequestCreator implements
        Parcelable.Creator<ReceivePictureRequest> {

    @Override
    public ReceivePictureRequest createFromParcel(Parcel source) {
        return readRequest(source);
    }

    @Override
    public ReceivePictureRequest[] newArray(int size) {
        return newRequestArray(size);
    }

    public ReceivePictureRequest readRequest(Parcel source) {
        return new ReceivePictureRequest(source);
    }

    public ReceivePictureRequest[] newRequestArray(int size) {
        // Returns an array of the given size with every slot null.
        return new ReceivePictureRequest[size];
    }
}
