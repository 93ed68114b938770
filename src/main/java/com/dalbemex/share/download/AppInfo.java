/*
 * Upgrade record built by UpdateManager's XML parser, with one public field per descriptor tag,
 * and reused as the DownloadRecord that the downloader fills and saves.
 */
package com.dalbemex.share.download;

import com.dalbemex.ilauncher2.market.download.DownloadRecord;

public class AppInfo extends DownloadRecord {

    public String name;
    public int versionCode;
    public String versionName;
    public String packageName;
    public String iconUrl;
    public String fileUrl;
    public long fileSize;

    /**
     * Passes nulls up; UpdateManager later sets the file name, save folder and URL before any
     * download starts.
     */
    public AppInfo() {
        super(null, null, null);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    // 下载完成后的本地安装包路径（fileUrl 字段是服务器地址）
    public String getFileUrl() {
        return getFullPath();
    }

}
