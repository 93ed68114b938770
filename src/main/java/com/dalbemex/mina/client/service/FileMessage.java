/*
 * Request of type "file" holding a file path, a media id that stays 0 until set, and raw bytes;
 * SendObjectTask wraps it in a MessagePayload before calling sendFileMessage.
 */
package com.dalbemex.mina.client.service;

public class FileMessage extends BaseRequest {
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
		return "file";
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
