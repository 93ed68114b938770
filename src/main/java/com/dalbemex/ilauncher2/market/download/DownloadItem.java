/*
 * Contract for a downloadable item: type, URL, save directory, file name, full path, msgId and
 * display name, plus setters for status and total size.
 */
package com.dalbemex.ilauncher2.market.download;

public interface DownloadItem{
	 String getType();
	 void setStatus(int status);
	 void setTotalSize(Long totalSize);
	 String getFileName();
	 String getSaveDir();
	 String getUrl();
	 public String getFullPath();
	 public String getMsgId();
	 String getDisplayName();
}
