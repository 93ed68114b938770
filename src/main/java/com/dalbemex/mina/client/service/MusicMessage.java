/*
 * Request of type "music" with a file path and media id but no byte data, which is why its cover
 * is loaded later by MusicCoverSupplier.
 */
package com.dalbemex.mina.client.service;

public class MusicMessage extends BaseRequest {
	private String filePath;
	private long mediaId;

	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getType() {
		return "music";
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

}
