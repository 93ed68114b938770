package com.dalbemex.mina.client.service;

import java.io.Serializable;

/**
 * Request of type "video". This is the only message class here that also declares Serializable.
 * VideoThumbSupplier returns data unchanged.
 */
public class VideoMessage extends BaseRequest implements Serializable{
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
		return "video";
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
