/*
 * Holds one shared contact's id, display name, email and avatar string; SendObjectTask matches the
 * fixed type "contact" before casting a request to this class.
 */
package com.dalbemex.mina.client.service;

/**
 * Request of type "contact". Email has a getter but no setter in this class.
 */
public class ContactMessage extends BaseRequest {
	private String contactId;
	private String displayName;
	private String email;
	/**
	 * Kept as a string only; nothing in this class loads or checks image data.
	 */
	private String avatar;

	@Override
	public String getType() {
		return "contact";
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getContactId() {
		return contactId;
	}

	public String getAvatar() {
		return avatar;
	}
}
