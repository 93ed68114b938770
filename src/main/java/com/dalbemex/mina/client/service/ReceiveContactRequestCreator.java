/*
 * Parcelable creator for ReceiveContactRequest: createFromParcel hands off to readRequest, which
 * calls the request's Parcel constructor, and newArray hands off to newRequestArray.
 */
package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

class ReceiveContactRequestCreator implements
        Parcelable.Creator<ReceiveContactRequest> {

    @Override
    public ReceiveContactRequest createFromParcel(Parcel source) {
        return readRequest(source);
    }

    @Override
    public ReceiveContactRequest[] newArray(int size) {
        return newRequestArray(size);
    }

    public ReceiveContactRequest readRequest(Parcel source) {
        return new ReceiveContactRequest(source);
    }

    public ReceiveContactRequest[] newRequestArray(int size) {
        // Returns an array of the given size with every slot null.
        return new ReceiveContactRequest[size];
    }
}
