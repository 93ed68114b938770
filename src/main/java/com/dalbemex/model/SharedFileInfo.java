package com.dalbemex.model;

/**
 * 一个用户（附近的人、好友或本地热点上的客户端）。
 */
public class SharedFileInfo {

    // 服务器上的用户 id (sid)
    public long byteCount;
    // 昵称
    public String preferredName;
    // 头像
    public byte[] thumbnailData;
    // 0 陌生人，1 好友
    public int sortOrder;
    // 性别，1 男
    public int type;
    // 邮箱
    public String owner;
    // 电话
    public String category;

    private String serialNumber;
    private Double latitude;
    private Double longitude;
    // 距离（米）
    private float score;

    public String getDisplayName() {
        return preferredName;
    }

    // 客户端序列号
    public String getFallbackName() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
