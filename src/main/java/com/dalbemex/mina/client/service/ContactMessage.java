package com.dalbemex.mina.client.service;

/**
 * Request of type "contact". Phone and email have getters but no setters in this class.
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
