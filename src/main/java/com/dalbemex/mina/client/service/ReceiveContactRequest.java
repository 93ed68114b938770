package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received contact request, parceled with the message id it is known by.
 */
public class ReceiveContactRequest implements IReceiveRequest {
	public static final Parcelable.Creator CREATOR = new ReceiveContactRequestCreator();

	private String messageId;

	ReceiveContactRequest(Parcel in) {
		messageId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageId);
	}
}
