package com.dalbemex.mina.client.service;

import com.dalbemex.share.util.FileHelper;

/**
 * Holds the shared ShareRequest fields. getType is left to subclasses. Fields stay null or 0
 * until set.
 */
public abstract class BaseRequest implements ShareRequest {
	private String messageId;

	private long fileSize;

	private String fileName;
	private String path;
	private String md5;
	private String sizeText;

	public BaseRequest() {
		super();
	}

	@Override
	public String getMessageId() {
		return messageId;
	}

	/**
	 * Sets sizeText as well, which keeps the two in step. A later setSizeText call can
	 * overwrite it.
	 */
	public void setFileSize(long size){
		fileSize = size;
		setSizeText(FileHelper.formatSize(size));
	}

	@Override
	public void setMessageId(String msgId) {
		this.messageId = msgId;
	}

	@Override
	public long getFileSize() {
		return fileSize;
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

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	@Override
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
