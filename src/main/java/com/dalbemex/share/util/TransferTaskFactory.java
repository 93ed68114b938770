package com.dalbemex.share.util;

import android.content.Context;
import android.location.Location;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.mina.client.service.ContactMessage;
import com.dalbemex.mina.client.service.FileMessage;
import com.dalbemex.mina.client.service.MusicMessage;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.mina.client.service.ShareRequest;
import com.dalbemex.mina.client.service.VideoMessage;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferTaskFactory {
	/**
	 * The category decides which subtype the request is cast to; a request of another type throws
	 * ClassCastException.
	 */
	public static DownloadInfo fromService(Context context, ShareRequest task) {
		DownloadInfo item = new DownloadInfo(task.getType(), null, null);
		item.outgoing = true;
		item.setMsgId(task.getMessageId());
		item.name = task.getMd5();
		item.setTitle(task.getFileName());
		item.setTotalSize(Long.valueOf(task.getFileSize()));
		item.totalSizeText = FileHelper.formatSize(item.getTotalSize());
		if ("app".equals(item.getCategory())) {
			AppMessage task2 = (AppMessage) task;
			item.setSavePath(task2.getName());
			item.setPriority(Integer.valueOf(task2.getVersion()));
			item.setUrl3(task2.getPath2());
			item.setIconUrl(task2.getPackageName());
		} else if ("contact".equals(item.getCategory())) {
			// Long.parseLong throws NumberFormatException for a non-numeric name.
			item.setContactId(Long.valueOf(Long
					.parseLong(((ContactMessage) task).getName())));
		} else if ("picture".equals(item.getCategory())) {
			item.setFullPath(((PictureMessage) task).getName());
			item.mediaId = ((PictureMessage) task).getSize();
		} else if ("music".equals(item.getCategory())) {
			item.setFullPath(((MusicMessage) task).getTitle());
			item.mediaId = ((MusicMessage) task).getDuration();
		} else if ("video".equals(item.getCategory())) {
			item.setFullPath(((VideoMessage) task).getName());
			item.mediaId = ((VideoMessage) task).getSize();
		}else if ("video".equals(item.getCategory())) {
			item.setFullPath(((VideoMessage) task).getName());
			item.mediaId = ((VideoMessage) task).getSize();
		}else if ("file".equals(item.getCategory())) {
			item.setFullPath(((FileMessage) task).getName());
			item.mediaId = ((FileMessage) task).getSize();
		}
		return item;
	}

	/**
	 * Returns null for a missing or unknown category and for "contact". Once the item exists, a
	 * JSONException from a required key ("id", "tel", "email") is only logged and the partly
	 * filled item is still returned.
	 */
	public static DownloadInfo fromJson(Context context, JSONObject json) {
		DownloadInfo item = null;
		String category;
		try {
			category = json.getString("category");
			if ("app".equals(category)) {
				item = new DownloadInfo("app", null,
						FileHelper.getYearMonthDir(context));
			} else if ("picture".equals(category)) {
				item = new DownloadInfo("picture",
						null, FileHelper.getBackupYearMonthDir(context));
			} else if ("contact".equals(category)) {
				// contacts are not created from JSON
			} else if ("music".equals(category)) {
				item = new DownloadInfo("music", null,
						FileHelper.getCacheYearMonthDir(context));
			} else if ("video".equals(category)) {
				item = new DownloadInfo("video", null,
						FileHelper.getDownloadYearMonthDir(context));
			}else if ("file".equals(category)) {
				item = new DownloadInfo("file", null,
						FileHelper.getTempYearMonthDir(context));
			}
			if (item == null)
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			long lastUpdate = json.getLong("id");
			String referer = JsonUtils.getNonEmptyString(json, "msgId");
			String extra = JsonUtils.getNonEmptyString(json, "status");
			String status = JsonUtils.getNonEmptyString(json, "type");
			String downloadName = JsonUtils.getNonEmptyString(json,
					"downloadName");
			String senderName = JsonUtils.getNonEmptyString(json, "senderName");
			Long sendTime = JsonUtils.optLong(json, "sendTime");
			String title = JsonUtils.getNonEmptyString(json, "name");
			String message = JsonUtils.getNonEmptyString(json, "sendPlace");
			Double ratio = JsonUtils.optDouble(json, "longitude");
			Double maxSpeed = JsonUtils.optDouble(json, "latitude");
			String endTime = JsonUtils.getNonEmptyString(json, "sender");
			String ownerId = JsonUtils.getNonEmptyString(json, "ext");
			String savePath = JsonUtils.getNonEmptyString(json, "packageName");
			String url3 = JsonUtils.getNonEmptyString(json, "versionName");
			Integer priority = JsonUtils.optInt(json, "versionCode");
			Long fileLength = JsonUtils.optLong(json, "fileLength");
			String md5 = JsonUtils.getNonEmptyString(json, "fileUrl");
			String packageName = JsonUtils.getNonEmptyString(json, "iconUrl");
			String versionName = StringUtils.nullIfBlank(json.getString("tel"));
			String md52 = StringUtils.nullIfBlank(json.getString("email"));
			String fileKey = JsonUtils.getNonEmptyString(json, "senderPhotoUrl");
			Integer retryCount = JsonUtils.optInt(json, "score");
			String name = JsonUtils.getNonEmptyString(json, "md5");
			Long totalLength = JsonUtils.optLong(json, "scoreId");
			String targetDir = JsonUtils.getNonEmptyString(json, "pwd");
			boolean hidden = JsonUtils.optBoolean(json, "forceDownload");
			item.setNumericMsgId(lastUpdate);
			item.setCategory(category);
			item.setMsgId(referer);
			item.setUploadStatus(extra);
			item.setStatus(status);
			item.setSourcePath(downloadName);
			item.setSenderName(senderName);
			item.setSendTime(sendTime);
			item.setTitle(title);
			item.setLatitude(maxSpeed);
			item.setLongitude(ratio);
			item.setSendPlace(message);
			item.setSenderSerial(endTime);
			item.setExt(ownerId);
			item.setSavePath(savePath);
			item.setUrl3(url3);
			item.setPriority(priority);
			item.setTotalSize(fileLength);
			item.setIconUrl(md5);
			item.setPackageName(packageName);
			item.setUrl(md5);
			item.setVersionName(versionName);
			item.setMd5(md52);
			item.senderPhotoUrl = fileKey;
			// Missing score and scoreId default to 0.
			item.score = retryCount == null ? 0 : retryCount;
			item.name = name;
			item.pwd = targetDir;
			item.scoreId = totalLength == null ? 0L : totalLength;
			item.forceDownload = hidden;
			// Keeps the first value stored per key. Later items with the same totalLength do not
			// overwrite it.
			if (!ImageMemoryCache.cache.containsKey(item.scoreId))
				ImageMemoryCache.cache.put(item.scoreId,
						item.score);

			// Random base name with ownerId as the extension, e.g. "<uuid>.apk" when ext is "apk".
			item.setFileName(UUID.randomUUID().toString()
					+ (StringUtils.isEmpty(ownerId) ? "" : "." + ownerId));
			// sendTime is epoch milliseconds. Only positive values are formatted.
			if (sendTime != null && sendTime > 0) {
				Date date = new Date();
				date.setTime(sendTime);
				item.sendTimeText = StringUtils.formatDate(date, "yyyy-MM-dd HH:mm");
			}
			if (fileLength != null) {
				item.totalSizeText = FileHelper.formatSize(fileLength);
			}

			// distance between the sender and the current client location
			if (SocketServiceFacade.getLocationAddress() != null) {
				Location local = SocketServiceFacade.getLocationAddress().location;
				if (local != null && ratio != null && maxSpeed != null) {
					double distance = StringUtils.vincentyDistance(
							maxSpeed,
							ratio,
							local.getLatitude(), local.getLongitude());

					item.setDistance(Long.valueOf((long) distance));
					item.distanceText = StringUtils.formatDistance(context, item
							.getDistance());
				}
			}

			// A blank place falls back to the localized unknown-place text.
			if (StringUtils.isEmpty(item.getSendPlace())) {
				item.setSendPlace(context
						.getString(R.string.unknow_place));

			}
			
			
			// Any other status leaves the status code unchanged.
			if("wait".equals(extra)){
				item.setStatusCode(1);
			}else if("ok".equals(extra)){
				item.setStatusCode(2);
			}
			
			Integer flag = JsonUtils.optInt(json,"flag");
			// A missing flag counts as 0. Flag 1 clears the end time.
			item.flag = flag == null ? 0:flag;
			if(item.flag == 1){
				item.setSenderSerial("");
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Builds a file name unused in getSaveDir(). It takes the last path segment of the source,
	 * drops a trailing "_n", prefers ownerId as the extension, then tries _1, _2 and so on.
	 * Example: source "a/photo_3.jpg", ownerId "jpg", with "photo.jpg" already present, gives
	 * "photo_1.jpg".
	 */
	public static String fileNameFor(DownloadInfo item) {
		String fileName = "";
		String ownerId = item.getExt();
		String savePath = item.getSenderName();
		if (StringUtils.isEmpty(savePath)) {
			// A blank source gets a random name with no extension.
			savePath = UUID.randomUUID().toString();
		}
		int pos = savePath.lastIndexOf(".");
		String prefix = "";
		String suffix = "";
		// Only the last dot splits: "a.b.c" gives prefix "a.b" and suffix "c".
		if (pos > -1) {
			prefix = savePath.substring(0, pos);
			suffix = savePath.substring(pos + 1);
		} else {
			prefix = savePath;
		}
		prefix = lastPathSegment(prefix);
		fileName = prefix;
		// strip a trailing numeric "_n" suffix
		pos = fileName.lastIndexOf("_");
		if (pos > -1) {
			String right = fileName.substring(pos + 1);
			boolean isNum = StringUtils.isPositiveInteger(right);
			if (isNum) {
				fileName = fileName.substring(0, pos);

			}
		}
		// When ownerId is set and differs from the source extension, ignoring case, ownerId wins.
		// This includes an empty extension.
		if(suffix != null&& ownerId != null &&(!suffix.equalsIgnoreCase(ownerId))){
			suffix = ownerId;
		}else {
			if(suffix ==null){
				suffix = ownerId;
			}
			if(suffix==null){
				suffix = "";
			}
		}

		if(StringUtils.isNotEmpty(suffix))
			suffix = "."+suffix;
		
		File folder = new File(item.getSaveDir() + File.separator + fileName
				+ suffix);
		int i = 1;
		// Loops until a free name is found. Each probe hits the file system.
		while (folder.exists()) {
			savePath = fileName + "_" + i;
			folder = new File(item.getSaveDir() + File.separator + savePath + suffix);
			i++;
		}
		fileName = folder.getName();
		return fileName;
	}

	/**
	 * Returns the text after the last backslash, slash, colon or space. "C:\x\y" gives "y", and a
	 * trailing separator gives "".
	 */
	private static String lastPathSegment(String message) {
		StringBuilder builder = new StringBuilder();
		int i = message.length() - 1;
		char[] arr = { '\\', '/', ':', ' ' };
		while (i >= 0) {
			char c = message.charAt(i--);
			if (c == arr[0] || c == arr[1] || c == arr[2] || c == arr[3])
				break;
			builder.insert(0, c);
		}
		return builder.toString();
	}
}
