package com.dalbemex.cloud;

import com.dalbemex.ilauncher2.market.download.DownloadRecord;
import com.dalbemex.share.util.FileHelper;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Download record that keeps its own progress fields; equality depends only on the message id
 * passed to the superclass.
 */
public class DownloadInfo extends DownloadRecord implements Serializable {
	private static final String TAG = DownloadInfo.class.getSimpleName();
	private String extra;
	private String status2;
	private String provider;
	private String title;
	private String savePath;
	private String url3;
	private Integer priority;
	private String iconUrl;
	private String packageName;
	private long progressBytes;
	private Double maxSpeed;
	private Long startTime;
	private String endTime;
	private String ownerId;
	private Long totalSize2;
	private boolean finished;
	private String versionName;
	private boolean cancelled;
	private String md5;
	private Double ratio;
	private String progressText;
	private long lastUpdate;
	private int percent;
	private Long sendTime;
	private String senderName;
	private int statusCode;
	
	public String sourceUrl;
	public Long size;
	public String targetDir;
	public String fileKey;
	public int errorCode2;
	public String displayName;
	public String extension;
	public String mode;
	public int retryCount;
	public boolean verified;
	public boolean needsRestart;
	public boolean autoStart;
	public String referer;
	public boolean resumable;
	public boolean wifiOnly;
	public String sizeText;
	public long totalLength;
	public int progress;
	public String foldersize;
	private long downloadedBytes;
	private boolean paused;
	private String errorMessage;
	
	// 文件 md5，去重用
	public String name;
	public String speed;
	public String senderPhotoUrl;
	public String sendTimeText;
	
	
	private NumberFormat percentFormat = NumberFormat
	.getPercentInstance();
	
	public boolean hidden;

	public int state;
	
	public DownloadInfo(String msgId, String ownerId, String url) {
		super(msgId, ownerId, url);
	}
	
	// 类别：app/picture/music/video/file/contact
	public String getCategory() {
		return getType();
	}
	public void setCategory(String category) {
		setType(category);
	}
	// 本地文件路径（发送时是要发的文件）
	public String getName() {
		return getFullPath();
	}
	public void setName(String path) {
		setFullPath(path);
	}
	// 传输 id (msgId)
	public String getId() {
		return getMsgId();
	}
	public void setReferer(String id) {
		setMsgId(id);
	}
	// 云端文件名，快盘下载读 sourcePath
	public String getDownloadName() {
		return getSourcePath();
	}
	public void setDownloadName(String downloadName) {
		setSourcePath(downloadName);
	}
	public Long getSendTime() {
		return sendTime;
	}
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	// 发送者昵称
	public String getSourceUrl() {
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
	// 下载状态：1 等待，2/3 下载中，4 完成，5/6 取消或失败
	public int getState() {
		return getStatus();
	}
	// 收到的文件的本地路径
	public String getTargetDir() {
		return getFullPath();
	}
	// 应用版本号，存在 priority 里
	public Integer getVersionCode() {
		return getPriority();
	}
	// 继续下载的标志
	public boolean isRunning() {
		return isPaused();
	}
	
	public Double getMaxSpeed() {
		return maxSpeed;
	}
	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	public boolean isPaused() {
		return paused;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public Long getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public boolean isFinished() {
		return finished;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public Long getTotalSize2() {
		return totalSize2;
	}
	
	/**
	 * Recomputes progress from downloadedBytes against the superclass total, rounded to nearest.
	 * For example, 512 of 2048 bytes gives 25, and 1 of 300 gives 0. A null or non-positive total
	 * yields 0 instead of dividing.
	 */
	public void updatePercent() {
		if(this.getTotalSize() != null && this.getTotalSize() > 0) {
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
	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	/**
	 * Derives percent and the "NN%" text from progressBytes, e.g. 750 of 1000 gives 75 and "75%".
	 * getTotalSize() must be non-null here. percent and progress are separate values fed by
	 * different byte counters.
	 */
	public void updateProgress(long progressBytes) {
		this.progressBytes = progressBytes;
		int progress = (int) Math.round(getProgressBytes()
				* 100.0 / this.getTotalSize());
		this.setProgressText(progress + "%");
		this.percent = progress;
	}
	public void setMaxSpeed(Double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public void setTotalSize2(Long totalSize2) {
		this.totalSize2 = totalSize2;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	/**
	 * Keeps sizeText and progress in step with downloadedBytes. Set the total size first, or
	 * progress comes out 0.
	 */
	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
		this.sizeText = FileHelper.formatSize(downloadedBytes);
		updatePercent();
	}
	
	/**
	 * Equal only when the argument has a non-null msgId matching this one's. A record with a null
	 * msgId is never equal to anything, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo d = (DownloadInfo) o;
		if(d.getMsgId() == null || !d.getMsgId().equals(this.getMsgId())) {
			return false;
		}
		return true;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	/**
	 * Stored in status2 and read back through getStatus2(). The first value set is the item's
	 * provider ("jifeng"/"jinsan"); later ones ("direct", "") only mark a direct send.
	 */
	public void setStatus(String status) {
		if (provider == null)
			provider = status;
		this.status2 = status;
	}
	public String getProvider() {
		return provider;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public void setUrl3(String url3) {
		this.url3 = url3;
	}

	/**
	 * The shown name comes from title, not from the public displayName field.
	 */
	@Override
	public String getDisplayName() {
		return title;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public long getProgressBytes() {
		return progressBytes;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getExtra() {
		return extra;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getStatus2() {
		return status2;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		
	}
	public String getSavePath() {
		return savePath;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
		
	}
	public String getUrl3() {
		return url3;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public Integer getPriority() {
		return priority;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
		
	}
	public String getPackageName() {
		return packageName;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getMd5() {
		return md5;
	}
	public Double getRatio() {
		return ratio;
	}
	

}
