/*
 * Parcelable factory that rebuilds ReceiveAppRequest objects from a Parcel and allocates typed
 * arrays for them.
 */
package com.dalbemex.mina.client.service;

import android.os.Parcel;
import android.os.Parcelable;

class ReceiveAppRequestCreator implements
		Parcelable.Creator {
	public ReceiveAppRequest create(Parcel in) {
		return new ReceiveAppRequest(in);
	}

	public ReceiveAppRequest[] createArray(int size) {
		return new ReceiveAppRequest[size];
	}

	/**
	 * The untyped Creator methods delegate to the typed ones, so both paths build the same
	 * objects.
	 */
	@Override
	public Object createFromParcel(Parcel in) {
		return create(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
