/*
 * Serializable base record holding a download's identity and file metadata. Each instance takes a
 * random UUID as its default file name, with .apk appended for app items, and derives its full
 * path from the save directory and file name on first request. Most members are plain accessors;
 * getDisplayName from DownloadItem is left to subclasses.
 */
package com.dalbemex.ilauncher2.market.download;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public abstract class DownloadRecord implements DownloadItem, Serializable{
	private boolean receive = false;
	/**
	 * The field initializer runs before the constructor body, so uuid already exists when the
	 * constructor appends the extension.
	 */
	private String uuid = UUID.randomUUID().toString();
	private String fileName;
	private String saveDir;
	private String url;
	private int status;
	/**
	 * Boxed, so it stays null until setTotalSize is called.
	 */
	private Long totalSize;
	private String contentType;
	private long lastModified;
	private int errorCode;
	private String fullPath;
	private String type;
	private String msgId;
	private String hash;
	private String sourcePath;
	public DownloadRecord(String type,String url,String saveDir){
		this.type = type;
		// Example: type "app" gives a file name like "<uuid>.apk"; any other type, null included,
		// keeps the bare UUID.
		if("app".equals(type)){
			uuid = new StringBuilder(String.valueOf(uuid)).append(".apk").toString();
		}
		this.fileName = uuid;
		this.url = url;
		this.saveDir = saveDir;
	}
	public String getType() {
		return type;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
	public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }
	public void setType(String type){
		this.type = type;
	}
	public String getFileName() {
		return fileName;
	}
	public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSaveDir() {
		return saveDir;
	}
	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setFullPath(String fullPath){
		this.fullPath = fullPath;
	}
	public boolean isReceive() {
		return receive;
	}
	
	public String getFullPath(){
		// Computed once and cached: saveDir "/d" and fileName "x.apk" give "/d/x.apk" with the
		// platform separator. Later changes to saveDir or fileName don't alter it unless
		// setFullPath replaces it, and a null saveDir becomes the text "null".
		if(fullPath==null)
			fullPath=new StringBuilder(String.valueOf(getSaveDir())).append(File.separator).append(getFileName()).toString();
		return fullPath;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getHash() {
		return hash;
	}
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	public String getSourcePath() {
		return sourcePath;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public int getStatus() {
		return status;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getMsgId() {
		return msgId;
	}
	public Long getTotalSize() {
		return totalSize;
	}
	public String getContentType() {
		return contentType;
	}
	public long getLastModified() {
		return lastModified;
	}
	public int getErrorCode() {
		return errorCode;
	}
}
