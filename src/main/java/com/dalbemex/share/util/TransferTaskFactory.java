/*
 * Builds DownloadInfo records for transfers. fromService describes an outgoing share from a
 * ShareRequest, fromJson describes an incoming item from a JSON object, and fileNameFor picks a
 * local file name that is not yet taken. fromService copies the common fields and then casts the
 * request to the message subclass for its category to copy the type-specific ones. fromJson picks
 * a save directory by category, copies the JSON fields and derives display text for time, size and
 * distance. fileNameFor checks the save directory, so its result depends on the files present when
 * it is called.
 */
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
	 * Each branch assumes the request's runtime class matches its type string; a mismatch throws
	 * ClassCastException.
	 */
	public static DownloadInfo fromService(Context context, ShareRequest task) {
		DownloadInfo item = new DownloadInfo(task.getType(), null, null);
		item.outgoing = true;
		item.setMsgId(task.getMessageId());
		item.md5 = task.getMd5();
		item.setTitle(task.getFileName());
		item.setTotalSize(Long.valueOf(task.getFileSize()));
		item.totalSizeText = FileHelper.formatSize(item.getTotalSize());
		if ("app".equals(item.getCategory())) {
			AppMessage task2 = (AppMessage) task;
			item.setPackageName(task2.getPackageName());
			item.setPriority(Integer.valueOf(task2.getVersion()));
			item.setVersionName(task2.getVersionName());
			item.setFileUrl(task2.getApkPath());
		} else if ("contact".equals(item.getCategory())) {
			// The contact id arrives as text; a non-numeric value throws NumberFormatException.
			item.setContactId(Long.valueOf(Long
					.parseLong(((ContactMessage) task).getContactId())));
		} else if ("picture".equals(item.getCategory())) {
			item.setFullPath(((PictureMessage) task).getFilePath());
			item.mediaId = ((PictureMessage) task).getMediaId();
		} else if ("music".equals(item.getCategory())) {
			item.setFullPath(((MusicMessage) task).getFilePath());
			item.mediaId = ((MusicMessage) task).getMediaId();
		} else if ("video".equals(item.getCategory())) {
			item.setFullPath(((VideoMessage) task).getFilePath());
			item.mediaId = ((VideoMessage) task).getMediaId();
		}else if ("video".equals(item.getCategory())) {
			item.setFullPath(((VideoMessage) task).getFilePath());
			item.mediaId = ((VideoMessage) task).getMediaId();
		}else if ("file".equals(item.getCategory())) {
			item.setFullPath(((FileMessage) task).getFilePath());
			item.mediaId = ((FileMessage) task).getMediaId();
		}
		return item;
	}

	/**
	 * Returns null when "category" is missing or not handled; "contact" is one such case. A
	 * JSONException in the second block is logged and the item is still returned, keeping only
	 * what was set before the failure.
	 */
	public static DownloadInfo fromJson(Context context, JSONObject json) {
		DownloadInfo item = null;
		String category;
		try {
			category = json.getString("category");
			if ("app".equals(category)) {
				// Each category saves into its own year-month directory obtained from FileHelper.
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
			// Reached with a null item for "contact" and for unknown categories.
			if (item == null)
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// id, tel and email use JSONObject getters, which throw when the key is absent; since
			// every setter comes after these reads, such an item keeps only its constructor
			// values.
			long id = json.getLong("id");
			String msgId = JsonUtils.getNonEmptyString(json, "msgId");
			String uploadStatus = JsonUtils.getNonEmptyString(json, "status");
			String sendType = JsonUtils.getNonEmptyString(json, "type");
			String downloadName = JsonUtils.getNonEmptyString(json,
					"downloadName");
			String senderName = JsonUtils.getNonEmptyString(json, "senderName");
			Long sendTime = JsonUtils.optLong(json, "sendTime");
			String title = JsonUtils.getNonEmptyString(json, "name");
			String sendPlace = JsonUtils.getNonEmptyString(json, "sendPlace");
			Double longitude = JsonUtils.optDouble(json, "longitude");
			Double latitude = JsonUtils.optDouble(json, "latitude");
			String sender = JsonUtils.getNonEmptyString(json, "sender");
			String ext = JsonUtils.getNonEmptyString(json, "ext");
			String packageName = JsonUtils.getNonEmptyString(json, "packageName");
			String versionName = JsonUtils.getNonEmptyString(json, "versionName");
			Integer versionCode = JsonUtils.optInt(json, "versionCode");
			Long fileLength = JsonUtils.optLong(json, "fileLength");
			String fileUrl = JsonUtils.getNonEmptyString(json, "fileUrl");
			String iconUrl = JsonUtils.getNonEmptyString(json, "iconUrl");
			String tel = StringUtils.nullIfBlank(json.getString("tel"));
			String email = StringUtils.nullIfBlank(json.getString("email"));
			String senderPhotoUrl = JsonUtils.getNonEmptyString(json, "senderPhotoUrl");
			Integer score = JsonUtils.optInt(json, "score");
			String md5 = JsonUtils.getNonEmptyString(json, "md5");
			Long scoreId = JsonUtils.optLong(json, "scoreId");
			String pwd = JsonUtils.getNonEmptyString(json, "pwd");
			boolean forceDownload = JsonUtils.optBoolean(json, "forceDownload");
			item.setNumericMsgId(id);
			item.setCategory(category);
			item.setMsgId(msgId);
			item.setUploadStatus(uploadStatus);
			// The JSON "type" is stored as the status, while "status" becomes the upload status
			// that is mapped to a status code below.
			item.setStatus(sendType);
			item.setSourcePath(downloadName);
			item.setSenderName(senderName);
			item.setSendTime(sendTime);
			item.setTitle(title);
			item.setLatitude(latitude);
			item.setLongitude(longitude);
			item.setSendPlace(sendPlace);
			item.setSenderSerial(sender);
			item.setExt(ext);
			item.setPackageName(packageName);
			item.setVersionName(versionName);
			// versionCode goes into priority, the same field fromService fills with the app
			// version.
			item.setPriority(versionCode);
			item.setTotalSize(fileLength);
			item.setFileUrl(fileUrl);
			// iconUrl is kept as the icon key, and fileUrl is set both as the file url and as the
			// url.
			item.setIconKey(iconUrl);
			item.setUrl(fileUrl);
			item.setTel(tel);
			item.setEmail(email);
			item.senderPhotoUrl = senderPhotoUrl;
			// A missing score or scoreId becomes 0.
			item.score = score == null ? 0 : score;
			item.md5 = md5;
			item.pwd = pwd;
			item.scoreId = scoreId == null ? 0L : scoreId;
			item.forceDownload = forceDownload;
			// Only the first score seen for a scoreId is kept; items without a scoreId all share
			// key 0, so the first of them sets that value.
			if (!ImageMemoryCache.cache.containsKey(item.scoreId))
				ImageMemoryCache.cache.put(item.scoreId,
						item.score);

			// Random base name with ext as the extension, e.g. "<uuid>.apk" when ext is "apk".
			item.setFileName(UUID.randomUUID().toString()
					+ (StringUtils.isEmpty(ext) ? "" : "." + ext));
			// sendTime is in milliseconds, the unit Date.setTime takes; only positive values get
			// text such as "yyyy-MM-dd HH:mm".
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
				if (local != null && longitude != null && latitude != null) {
					// Sender coordinates come first, then this device's; the cast truncates, so
					// 1234.9 becomes 1234.
					double distance = StringUtils.vincentyDistance(
							latitude,
							longitude,
							local.getLatitude(), local.getLongitude());

					item.setDistance(Long.valueOf((long) distance));
					item.distanceText = StringUtils.formatDistance(context, item
							.getDistance());
				}
			}

			// An empty place falls back to the localized unknown-place text.
			if (StringUtils.isEmpty(item.getSendPlace())) {
				item.setSendPlace(context
						.getString(R.string.unknow_place));

			}
			
			
			// "wait" gives code 1 and "ok" gives 2; any other value leaves the status code
			// unchanged.
			if("wait".equals(uploadStatus)){
				item.setStatusCode(1);
			}else if("ok".equals(uploadStatus)){
				item.setStatusCode(2);
			}
			
			Integer flag = JsonUtils.optInt(json,"flag");
			item.flag = flag == null ? 0:flag;
			// A missing flag becomes 0; flag 1 blanks the sender serial.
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
	 * drops a trailing "_n", prefers ext as the extension, then tries _1, _2 and so on.
	 * Example: source "a/photo_3.jpg", ext "jpg", with "photo.jpg" already present, gives
	 * "photo_1.jpg".
	 */
	public static String fileNameFor(DownloadInfo item) {
		String fileName = "";
		String ext = item.getExt();
		// The name comes from senderName; when it is empty a random UUID is used, so the result is
		// UUID-based.
		String source = item.getSenderName();
		if (StringUtils.isEmpty(source)) {
			source = UUID.randomUUID().toString();
		}
		// Splits at the last dot, so "a.b.jpg" gives prefix "a.b" and suffix "jpg"; with no dot
		// the suffix stays empty.
		int pos = source.lastIndexOf(".");
		String prefix = "";
		String suffix = "";
		if (pos > -1) {
			prefix = source.substring(0, pos);
			suffix = source.substring(pos + 1);
		} else {
			prefix = source;
		}
		// Keeps only what follows the last separator, so "dir/photo_3" becomes "photo_3".
		prefix = lastPathSegment(prefix);
		fileName = prefix;
		// strip a trailing numeric "_n" suffix
		pos = fileName.lastIndexOf("_");
		// "photo_3" becomes "photo", while "photo_x" is kept because "x" is not a positive
		// integer.
		if (pos > -1) {
			String right = fileName.substring(pos + 1);
			boolean isNum = StringUtils.isPositiveInteger(right);
			if (isNum) {
				fileName = fileName.substring(0, pos);

			}
		}
		// When ext is set and differs from the source extension, ignoring case, ext wins.
		// This includes an empty extension.
		if(suffix != null&& ext != null &&(!suffix.equalsIgnoreCase(ext))){
			suffix = ext;
		}else {
			if(suffix ==null){
				suffix = ext;
			}
			if(suffix==null){
				suffix = "";
			}
		}

		// The dot is added only for a non-empty suffix, so a name without an extension gets no
		// trailing dot.
		if(StringUtils.isNotEmpty(suffix))
			suffix = "."+suffix;
		
		File folder = new File(item.getSaveDir() + File.separator + fileName
				+ suffix);
		int i = 1;
		// Counts up until a name is free; with "photo.jpg" and "photo_1.jpg" present the result is
		// "photo_2.jpg".
		while (folder.exists()) {
			source = fileName + "_" + i;
			folder = new File(item.getSaveDir() + File.separator + source + suffix);
			i++;
		}
		// Only the name is returned, not the directory.
		fileName = folder.getName();
		return fileName;
	}

	/**
	 * Reads backwards up to the first backslash, slash, colon or space and returns what follows
	 * it. "C:\dir\my pic" gives "pic", a string with no such character is returned whole, and a
	 * trailing separator gives an empty string.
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
