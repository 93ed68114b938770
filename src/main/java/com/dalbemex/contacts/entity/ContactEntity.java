package com.dalbemex.contacts.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntity implements Parcelable {

	private int contactId;

	private String sortKey;

	private String phoneNumber;

	private int sortOrder;

	private int phoneType;

	private String displayName;

	private int photoId;

	private int favoriteFlag;

	public ContactEntity() {
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getContactId() {
		return contactId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public int getPhoneType() {
		return phoneType;
	}

	@Override
	public boolean equals(Object o) {
		ContactEntity entity = (ContactEntity) o;
		return entity.getContactId() == contactId;
	}

	public String getSortKey() {
		return sortKey;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(contactId);
		parcel.writeString(displayName);
		parcel.writeString(phoneNumber);
		parcel.writeInt(phoneType);
		parcel.writeString(sortKey);
		parcel.writeInt(photoId);
		parcel.writeInt(favoriteFlag);
		parcel.writeInt(sortOrder);
	}

	public static final Creator CREATOR = new Creator<ContactEntity>() {
		@Override
		public ContactEntity createFromParcel(Parcel parcel) {
			return new ContactEntity(parcel);
		}

		@Override
		public ContactEntity[] newArray(int size) {
			return new ContactEntity[size];
		}
	};

	ContactEntity(Parcel parcel) {
		contactId = parcel.readInt();
		displayName = parcel.readString();
		phoneNumber = parcel.readString();
		phoneType = parcel.readInt();
		sortKey = parcel.readString();
		photoId = parcel.readInt();
		favoriteFlag = parcel.readInt();
		sortOrder = parcel.readInt();
	}
}
