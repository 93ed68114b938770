package com.dalbemex.share.activity;

import android.graphics.drawable.Drawable;

/**
 * An app: an installed one listed for sharing (AppLister, AppInfoDao), or one read from a package
 * file by MarketIconLoader. Fields that were never set keep their defaults: null strings and icon,
 * and a zero version code when package info could not be read.
 */
public class AppInfo {
    private static final String TAG = AppInfo.class.getSimpleName();
    private String label;
    private String packageName;
    private String versionName;
    private int versionCode;
    private long size;
    private String path;
    private Drawable icon;
    // 版本号（文字）
    private String className;
    // 是否为 apk："true"
    private String url;

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersion() {
        return versionName;
    }

    public void setVersion(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    // apk 路径
    public String getBssidKey() {
        return path;
    }

    public void setBssidKey(String path) {
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
