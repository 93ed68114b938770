package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received app request, parceled with the message id it is known by.
 */
public class ReceiveAppRequest implements IReceiveRequest {
	public static final Parcelable.Creator CREATOR = new ReceiveAppRequestCreator();

	private String messageId;

	ReceiveAppRequest(Parcel in) {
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
