package com.dalbemex.model;

/**
 * 发送记录（send_file 表的一行）。
 */
public class RecordInfo {
    public long id;
    public String category;
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String storePath;
    public String msgId;
    public String tel;
    public String email;
    public Long fileSize;
    public Long contactId;
    public String place;
    public Double longitude;
    public Double latitude;
    public long imgId;
}
