package com.dalbemex.mina.client.service;

import com.dalbemex.share.util.FileHelper;

/**
 * Holds the shared ShareRequest fields. getType is left to subclasses. Fields stay null or 0
 * until set.
 */
public abstract class BaseRequest implements ShareRequest {
	private String messageId;

	private long timestamp;

	private String fileName;
	private String path;
	private String description;
	private String formattedTime;

	public BaseRequest() {
		super();
	}

	@Override
	public String getMessageId() {
		return messageId;
	}

	/**
	 * Sets formattedTime as well, which keeps the two in step. A later setFormattedTime call can
	 * overwrite it.
	 */
	public void setTimestamp(long time){
		timestamp = time;
		setFormattedTime(FileHelper.formatSize(time));
	}

	@Override
	public void setMessageId(String msgId) {
		this.messageId = msgId;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	public void setFileName(String name) {
		this.fileName = name;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setFormattedTime(String formattedTime) {
		this.formattedTime = formattedTime;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
