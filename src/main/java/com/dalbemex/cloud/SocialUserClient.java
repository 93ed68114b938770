package com.dalbemex.cloud;

import android.content.Context;

import com.dalbemex.kuaipan.oauth.OAuthUtils;
import com.dalbemex.kuaipan.upload.OAuthClient;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户目录服务：按序列号或 sid 查用户、查附近的人，登记和查找已上传到云端的文件。
 * 都是阻塞的网络调用，不要在主线程调用。
 */
public class SocialUserClient {

	// 按客户端序列号取用户，服务器没有时新建，返回的是分配了 sid 的用户
	public static PeerProfile getUserInfoByName(Context context, String clientSerial) {
		return toUser(get("/user/byName?serial=" + URLEncoder.encode(clientSerial) + "&nickName="
				+ URLEncoder.encode(PrefsHelper.getNickName(context))));
	}

	public static PeerProfile getUserInfoBySid(Context context, long sid) {
		return toUser(get("/user/bySid?sid=" + sid));
	}

	// 附近的人（不含自己），同时把自己的位置报给服务器
	public static List getSurroundingUsers(String ownSerial, String channel, Double lat, Double lon) {
		String rsp = get("/user/surrounding?serial=" + URLEncoder.encode(ownSerial) + "&channel="
				+ URLEncoder.encode(channel) + "&lat=" + lat + "&lon=" + lon);
		if (rsp == null) {
			return null;
		}
		List users = new ArrayList();
		try {
			JSONArray array = new JSONArray(rsp);
			for (int i = 0; i < array.length(); i++) {
				users.add(toUser(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return users;
	}

	public static FileEntry getUploadByMd5(String md5) {
		return toEntry(get("/upload/byMd5?md5=" + URLEncoder.encode(md5)));
	}

	public static FileEntry getUploadByPackageName(String packageName, int versionCode, String md5) {
		return toEntry(get("/upload/byPackage?packageName=" + URLEncoder.encode(packageName)
				+ "&versionCode=" + versionCode + "&md5=" + URLEncoder.encode(md5)));
	}

	// 登记一个上传完成的文件，以后同样的文件不再上传
	public static void addUpload(String type, String packageName, String versionName, Integer versionCode,
			String folder, String downloadName, long size, String md5, boolean isApp, String platform,
			String ownerSerial, String msgId) {
		get("/upload/add?type=" + enc(type) + "&packageName=" + enc(packageName) + "&versionName="
				+ enc(versionName) + "&versionCode=" + (versionCode == null ? "" : versionCode) + "&folder="
				+ enc(folder) + "&downloadName=" + enc(downloadName) + "&size=" + size + "&md5=" + enc(md5)
				+ "&isApp=" + isApp + "&platform=" + enc(platform) + "&owner=" + enc(ownerSerial) + "&msgId="
				+ enc(msgId));
	}

	private static String enc(String value) {
		return value == null ? "" : URLEncoder.encode(value);
	}

	private static String get(String path) {
		String rsp = OAuthUtils.httpGet(OAuthClient.serverUrl + path);
		return rsp == null || rsp.length() == 0 ? null : rsp;
	}

	private static PeerProfile toUser(String rsp) {
		if (rsp == null) {
			return null;
		}
		try {
			return toUser(new JSONObject(rsp));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static PeerProfile toUser(JSONObject json) throws JSONException {
		PeerProfile user = new PeerProfile();
		user.sid = json.getLong("sid");
		user.setSerialNumber(json.getString("serial"));
		user.nickName = json.optString("nickName");
		user.gender = json.optInt("gender");
		user.email = json.optString("email");
		user.tel = json.optString("tel");
		user.friend = json.optBoolean("friend") ? 1 : 0;
		if (json.has("lat") && json.has("lon")) {
			user.setLatitude(json.getDouble("lat"));
			user.setLongitude(json.getDouble("lon"));
		}
		return user;
	}

	private static FileEntry toEntry(String rsp) {
		if (rsp == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(rsp);
			FileEntry entry = new FileEntry();
			entry.setName(json.getString("downloadName"));
			entry.setSize(json.getLong("uploadId"));
			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
