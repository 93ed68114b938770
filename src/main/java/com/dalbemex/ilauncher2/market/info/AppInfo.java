package com.dalbemex.ilauncher2.market.info;

import android.graphics.drawable.Drawable;

/**
 * Data read from a package file by MarketIconLoader. Fields that were never set keep their
 * defaults: null strings and icon, and a zero version code when package info could not be read.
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

    public Drawable getIcon() {
        return icon;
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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
