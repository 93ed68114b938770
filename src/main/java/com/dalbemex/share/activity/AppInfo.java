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
    private String versionCodeText;
    // 是否为 apk："true"
    private String apkFlag;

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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    // apk 路径
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionCodeText() {
        return versionCodeText;
    }

    public void setVersionCodeText(String versionCodeText) {
        this.versionCodeText = versionCodeText;
    }

    public String getApkFlag() {
        return apkFlag;
    }

    public void setApkFlag(String apkFlag) {
        this.apkFlag = apkFlag;
    }

}
