package com.dalbemex.model;

/**
 * 一个用户（附近的人、好友或本地热点上的客户端）。
 */
public class PeerProfile {

    // 服务器上的用户 id (sid)
    public long sid;
    // 昵称
    public String nickName;
    // 头像
    public byte[] photo;
    // 0 陌生人，1 好友
    public int friend;
    // 性别，1 男
    public int gender;
    // 邮箱
    public String email;
    // 电话
    public String tel;

    private String serialNumber;
    private Double latitude;
    private Double longitude;
    // 距离（米）
    private float distance;

    public String getDisplayName() {
        return nickName;
    }

    // 客户端序列号
    public String getSerialNumber() {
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

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
