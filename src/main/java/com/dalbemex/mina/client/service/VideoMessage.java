/*
 * Request of type "video" with a file path, media id and raw bytes; it declares Serializable
 * itself, and VideoThumbSupplier returns its bytes when the video is sent.
 */
package com.dalbemex.mina.client.service;

import java.io.Serializable;

public class VideoMessage extends BaseRequest implements Serializable{
	private String filePath;
	private long mediaId;
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getType() {
		return "video";
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getMediaId() {
		return mediaId;
	}

	public byte[] getData() {
		return data;
	}

}
