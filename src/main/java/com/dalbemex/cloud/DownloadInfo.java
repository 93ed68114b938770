/*
 * Extends a download record with the transfer, sender, location and app details of one shared
 * item. Progress is tracked two ways, each against the superclass total size: setDownloadedBytes
 * stores bytes, refreshes downloadedSizeText and recomputes `progress` through updatePercent,
 * while updateProgress stores progressBytes and sets `percent` and progressText. Category and id
 * delegate to the superclass type and msgId, and equals compares msgId alone. setStatus fills
 * sendType on every call but fills provider only on its first call.
 */
package com.dalbemex.cloud;

import com.dalbemex.ilauncher2.market.download.DownloadRecord;
import com.dalbemex.share.util.FileHelper;

import java.io.Serializable;
import java.text.NumberFormat;

public class DownloadInfo extends DownloadRecord implements Serializable {
	private static final String TAG = DownloadInfo.class.getSimpleName();
	private String uploadStatus;
	private String sendType;
	private String provider;
	private String title;
	private String packageName;
	private String versionName;
	/**
	 * Also read back as the app version code through getVersionCode, so the same Integer carries
	 * both meanings.
	 */
	private Integer priority;
	private String fileUrl;
	private String iconKey;
	/**
	 * Only updateProgress writes this, and it feeds `percent` and progressText, never `progress`.
	 */
	private long progressBytes;
	private Double latitude;
	private Long distance;
	private String senderSerial;
	private String ext;
	private Long contactId;
	private boolean finished;
	private String tel;
	private boolean cancelled;
	private String email;
	private Double longitude;
	private String progressText;
	private long numericMsgId;
	private int percent;
	private Long sendTime;
	private String senderName;
	private int statusCode;
	
	public String transferType;
	public Long mediaId;
	public String pwd;
	public String fileKey;
	public int errorCode2;
	public String totalSizeText;
	public String distanceText;
	public String mode;
	public int score;
	public boolean verified;
	public boolean uploadPending;
	public boolean autoStart;
	public String speedText;
	public boolean resumable;
	public boolean outgoing;
	public String downloadedSizeText;
	public long scoreId;
	public int progress;
	public String foldersize;
	/**
	 * Written only through setDownloadedBytes, which keeps downloadedSizeText and `progress` in
	 * step with it.
	 */
	private long downloadedBytes;
	private boolean active;
	private String sendPlace;
	
	// 文件 md5，去重用
	public String md5;
	public String speed;
	public String senderPhotoUrl;
	public String sendTimeText;
	
	
	private NumberFormat percentFormat = NumberFormat
	.getPercentInstance();
	
	public boolean forceDownload;

	public int flag;
	
	/**
	 * The type passed here is what getCategory later returns, since category has no field of its
	 * own.
	 */
	public DownloadInfo(String type, String url, String saveDir) {
		super(type, url, saveDir);
	}
	
	// 类别：app/picture/music/video/file/contact
	public String getCategory() {
		return getType();
	}
	public void setCategory(String category) {
		setType(category);
	}
	// 传输 id (msgId)
	public String getId() {
		// The same msgId is the key equals compares, so two records with one id count as the same
		// transfer.
		return getMsgId();
	}
	public Long getSendTime() {
		return sendTime;
	}
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	// 发送者昵称
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	// 1 等待上传，2 已上传
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	// 应用版本号，存在 priority 里
	public Integer getVersionCode() {
		// The result may be null, and unboxing it to int would throw a NullPointerException.
		return getPriority();
	}
	
	public Double getLatitude() {
		return latitude;
	}
	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	public boolean isActive() {
		return active;
	}
	public String getSendPlace() {
		return sendPlace;
	}
	public Long getDistance() {
		return distance;
	}
	public String getSenderSerial() {
		return senderSerial;
	}
	public String getExt() {
		return ext;
	}
	public boolean isFinished() {
		return finished;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public Long getContactId() {
		return contactId;
	}
	
	/**
	 * Recomputes progress from downloadedBytes against the superclass total, rounded to nearest.
	 * For example, 512 of 2048 bytes gives 25, and 1 of 300 gives 0. A null or non-positive total
	 * yields 0 instead of dividing.
	 */
	public void updatePercent() {
		if(this.getTotalSize() != null && this.getTotalSize() > 0) {
			// The multiply is done in double before rounding, so 2047 of 2048 bytes gives 99.95,
			// which rounds to 100.
			this.progress = (int) Math.round(getDownloadedBytes()
					* 100.0 / this.getTotalSize());
		}else{
			this.progress = 0;
		}
	}
	public String getProgressText() {
		return progressText;
	}
	public int getPercent() {
		return percent;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * Derives percent and the "NN%" text from progressBytes, e.g. 750 of 1000 gives 75 and "75%".
	 * getTotalSize() must be non-null here. percent and progress are separate values fed by
	 * different byte counters.
	 */
	public void updateProgress(long progressBytes) {
		this.progressBytes = progressBytes;
		// 1 of 3 bytes gives 33.33, which rounds to 33, and progressText becomes "33%".
		int progress = (int) Math.round(getProgressBytes()
				* 100.0 / this.getTotalSize());
		this.setProgressText(progress + "%");
		this.percent = progress;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setDistance(Long distance) {
		this.distance = distance;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public void setNumericMsgId(long numericMsgId) {
		this.numericMsgId = numericMsgId;
	}
	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	/**
	 * Keeps downloadedSizeText and progress in step with downloadedBytes. Set the total size first,
	 * or progress comes out 0.
	 */
	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
		// The size text is refreshed before updatePercent runs, so the text and `progress`
		// describe the same byte count.
		this.downloadedSizeText = FileHelper.formatSize(downloadedBytes);
		updatePercent();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo d = (DownloadInfo) o;
		// For example, two records with msgId "42" are equal even if their titles or byte counts
		// differ.
		if(d.getMsgId() == null || !d.getMsgId().equals(this.getMsgId())) {
			return false;
		}
		return true;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	/**
	 * Stored in sendType and read back through getSendType(). The first value set is the item's
	 * provider ("jifeng"/"jinsan"); later ones ("direct", "") only mark a direct send.
	 */
	public void setStatus(String status) {
		if (provider == null)
			provider = status;
		this.sendType = status;
	}
	public String getProvider() {
		return provider;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * The shown name comes from title, not from the public totalSizeText field.
	 */
	@Override
	public String getDisplayName() {
		return title;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public long getProgressBytes() {
		return progressBytes;
	}
	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}
	public long getNumericMsgId() {
		return numericMsgId;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUploadStatus() {
		return uploadStatus;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSendType() {
		return sendType;
	}
	public void setSendPlace(String sendPlace) {
		this.sendPlace = sendPlace;
		
	}
	public String getPackageName() {
		return packageName;
	}
	public void setSenderSerial(String senderSerial) {
		this.senderSerial = senderSerial;
		
	}
	public String getVersionName() {
		return versionName;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public Integer getPriority() {
		return priority;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
		
	}
	public String getIconKey() {
		return iconKey;
	}
	public String getTel() {
		return tel;
	}
	public String getEmail() {
		return email;
	}
	public Double getLongitude() {
		return longitude;
	}
	

}
