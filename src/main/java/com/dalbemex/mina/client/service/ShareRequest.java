/*
 * Contract for a shareable file request: id, size, name, path, MD5 and type. It is Serializable so
 * requests can be passed along.
 */
package com.dalbemex.mina.client.service;

import java.io.Serializable;

public interface ShareRequest extends Serializable{

	public abstract String getMessageId();

	public abstract void setMessageId(String msgId);

	public abstract long getFileSize();

	public abstract String getFileName();
	
	public void setPath(String path);
	
	public String getMd5();

	public abstract String getType();

}
