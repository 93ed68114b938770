/*
 * Holds one user profile as stored in the userinfos table: first and main name, email, number,
 * photo, deleted flag, cid, account name and a sex code. UserInfoDao fills it by column position
 * and writes it back by column name.
 */
package com.dalbemex.share.userinfo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UserInfo implements Serializable{
	
	private int userId;
	private String firstName;
	private String mainName;
	/**
	 * Java serialization skips this field, so a serialized and restored copy has a null photo.
	 */
	private transient Bitmap photo;
	private String email;
	private String number;
	private int deleted;
	private String cid;
	private String accountName;//账号名称
	private int sex;//性别
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCid() {
		return cid;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setMainName(String mainName) {
		this.mainName = mainName;
	}
	public String getMainName() {
		return mainName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getNumber() {
		return number;
	}
	public int getDeleted() {
		return deleted;
	}
	public Bitmap getPhoto() {
		return photo;
	}
}
