package com.dalbemex.mina.client.service;

/**
 * Request of type "picture". PictureThumbSupplier returns data unchanged as its bytes.
 */
public class PictureMessage extends BaseRequest {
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
		return "picture";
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
