package com.dalbemex.mina.client.service;

/**
 * Request of type "app". SendObjectTask casts to this class whenever getType returns "app", so the
 * type string and the class must stay in step.
 */
public class AppMessage extends BaseRequest {
	private String name;
	private String packageName;
	private String path2;
	private byte[] data;
	/**
	 * Stays 0 until setVersion is called.
	 */
	private int version ;
	public void setVersion(int version) {
		this.version = version;
	}

	public void setData(byte[] bs) {
		data = bs;
	}

	@Override
	public String getType() {
		return "app";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPath2(String path2) {
		this.path2 = path2;
	}

	public String getPath2() {
		return path2;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersion() {
		return version;
	}

	public String getPackageName() {
		return packageName;
	}

	public byte[] getData() {
		return data;
	}
	
}
