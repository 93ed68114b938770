package com.dalbemex.cloud;

import com.dalbemex.kuaipan.oauth.OAuthUtils;
import com.dalbemex.kuaipan.upload.OAuthClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器领取上传用的快盘凭证。
 */
public class KuaiPanClient {

	// 取不到时返回 null，调用方改用本地保存的凭证
	public static KuaiPanCredentials fetchCredentials() {
		String rsp = OAuthUtils.httpGet(OAuthClient.serverUrl + "/kuaipan/credentials");
		if (rsp == null || rsp.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(rsp);
			return new KuaiPanCredentials(json.getString("consumerKey"), json.getString("consumerSecret"),
					json.getString("oauthToken"), json.getString("oauthTokenSecret"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
