/*
 * Request of type "app" carrying an app's package name, apk path, version name, int version and
 * raw bytes; SendObjectTask matches the returned "app" string before casting a request to this
 * class.
 */
package com.dalbemex.mina.client.service;

public class AppMessage extends BaseRequest {
	private String packageName;
	private String apkPath;
	private String versionName;
	private byte[] data;
	/**
	 * Stays 0 until setVersion is called.
	 */
	private int version ;
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Keeps the caller's array as is, so SendObjectTask's icon supplier, built from getData, holds
	 * that same array.
	 */
	public void setData(byte[] bs) {
		data = bs;
	}

	@Override
	public String getType() {
		return "app";
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public int getVersion() {
		return version;
	}

	public String getApkPath() {
		return apkPath;
	}

	public byte[] getData() {
		return data;
	}
	
}
