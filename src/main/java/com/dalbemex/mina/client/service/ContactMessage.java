package com.dalbemex.mina.client.service;

/**
 * Request of type "contact". Email has a getter but no setter in this class.
 */
public class ContactMessage extends BaseRequest {
	private String name;
	private String phone;
	private String email;
	private String avatar;

	@Override
	public String getType() {
		return "contact";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
