package com.dalbemex.contacts.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntity implements Parcelable {

	private int contactId;

	private String emailAddress;

	private String phoneNumber;

	private int sortOrder;

	private int contactType;

	private String displayName;

	private int groupId;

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

	public int getGroupId() {
		return groupId;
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

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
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

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public int getContactType() {
		return contactType;
	}

	@Override
	public boolean equals(Object o) {
		ContactEntity entity = (ContactEntity) o;
		return entity.getContactId() == contactId;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(contactId);
		parcel.writeString(displayName);
		parcel.writeString(phoneNumber);
		parcel.writeInt(contactType);
		parcel.writeString(emailAddress);
		parcel.writeInt(groupId);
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
		contactType = parcel.readInt();
		emailAddress = parcel.readString();
		groupId = parcel.readInt();
		favoriteFlag = parcel.readInt();
		sortOrder = parcel.readInt();
	}
}
