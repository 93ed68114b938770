package com.dalbemex.cloud;

import com.dalbemex.kuaipan.oauth.OAuthUtils;
import com.dalbemex.kuaipan.upload.OAuthClient;
import com.dalbemex.model.AppDownloadInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用市场查询：市场上有这个包时返回它的详情和下载地址，没有时返回 null。
 */
public class GfanMarketClient {

	public static AppDownloadInfo getAppDetail(String packageName) {
		String rsp = OAuthUtils.httpGet(OAuthClient.serverUrl + "/market/app?packageName="
				+ URLEncoder.encode(packageName));
		if (rsp == null || rsp.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(rsp);
			AppDownloadInfo info = new AppDownloadInfo();
			info.setTitle(json.getString("title"));
			info.setPackageName(json.getString("packageName"));
			info.setVersionName(json.optString("versionName"));
			info.setVersionCode(json.getInt("versionCode"));
			info.setApkUrl(json.getString("apkUrl"));
			info.setIconUrl(json.optString("iconUrl"));
			info.setFileLength(json.getLong("size"));
			info.setVersion(json.optString("version"));
			info.setCategory(json.optString("category"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
