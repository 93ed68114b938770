/*
 * Request of type "picture" holding a file path, a media id and raw bytes; PictureThumbSupplier
 * returns those bytes as the thumbnail when the picture is sent.
 */
package com.dalbemex.mina.client.service;

public class PictureMessage extends BaseRequest {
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
		return "picture";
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
