package com.dalbemex.contacts.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ContactEntityCreator implements Parcelable.Creator {
	
	final ContactEntity entity;

    ContactEntityCreator(ContactEntity entity) {
        this.entity = entity;
    }
    
	public ContactEntity createEntity(Parcel parcel) {
		return new ContactEntity(parcel);
	}

	public ContactEntity[] newEntityArray(int size) {
		return new ContactEntity[size];
	}

    @Override
    public Object createFromParcel(Parcel in) {
        return createEntity(in);
    }

    @Override
    public Object[] newArray(int size) {
    	return newEntityArray(size);
    }
}
