package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received picture request, parceled with the message id it is known by.
 */
public class ReceivePictureRequest implements IReceiveRequest {
	public static final Parcelable.Creator CREATOR = new ReceivePictureRequestCreator();

	private String messageId;

	ReceivePictureRequest(Parcel in) {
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
