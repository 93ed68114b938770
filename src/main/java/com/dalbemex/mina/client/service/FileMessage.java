package com.dalbemex.mina.client.service;

/**
 * Request of type "file". SendObjectTask casts to this class when getType returns "file".
 */
public class FileMessage extends BaseRequest {
	private String name;
	private long size;
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String getType() {
		return "file";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public byte[] getData() {
		return data;
	}

}
