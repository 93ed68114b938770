package com.dalbemex.model;

/**
 * 接收记录（received_file 表的一行），供“已接收”列表显示。
 */
public class TransferInfo {
    private long id;
    private String category;
    private String name;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String tel;
    private String email;
    private String storePath;
    private long fileLength;
    private long createdOn;
    private String senderCid;
    private String senderName;
    // 发送地点
    private String description;
    private long sendTime;
    private double longitude;
    private double latitude;
    private long msgId;
    private String msgIdStr;
    private String ext;
    private String information;
    private String shortInformation;
    private Long contactId;
    // 媒体库 id
    private long imageId;
    // 与发送者的距离（米）
    private Long distance;

    // 已安装同版本或更新版本
    public boolean sameOrNewerInstalled;
    // 已安装旧版本，需要升级
    public boolean olderInstalled;
    // 时间文字
    public String timeText;
    // 大小文字
    public String sizeText;
    // 地点文字
    public String placeText;
    // 发送者头像地址
    public String senderPhotoUrl;

    // _id
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // 类别：app/picture/music/video/file/contact
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFilePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setSenderCid(String senderCid) {
        this.senderCid = senderCid;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // send_time
    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    // msg_id
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    // msg_id_str
    public String getMsgIdStr() {
        return msgIdStr;
    }

    public void setMsgIdStr(String msgIdStr) {
        this.msgIdStr = msgIdStr;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setShortInformation(String shortInformation) {
        this.shortInformation = shortInformation;
    }

    // contact_id
    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    // image_id
    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }
}
