/*
 * Holds OAuth 1.0 credentials and ready-built query fragments for requests to the cloud storage
 * API. Consumer key and secret and their fragments are static, so every new instance overwrites
 * them for all instances, while the token pair belongs to each instance. Requests append fragments
 * in sorted parameter order, sign an encoded copy with HMAC-SHA1 and send the plain copy with the
 * signature added. fetchUploadUrl uses this to ask for an upload URL and returns it.
 */
package com.dalbemex.kuaipan.upload;

import com.dalbemex.kuaipan.oauth.OAuthCredentials;
import com.dalbemex.kuaipan.oauth.OAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthClient
{
	/**
	 * KUAIPAN_HOST is the host of UPLOAD_SERVER_URL. It is used as the Host header even when
	 * serverUrl is changed.
	 */
	public static interface kpConst
	{
		public static final String UPLOAD_SERVER_URL = "http://api-content.dfs.kuaipan.cn";

		public static final String URL_UPLOAD_LOCATE = "/1/fileops/upload_locate";

		public static final String KUAIPAN_HOST = "api-content.dfs.kuaipan.cn";
		public static final String URL_DOWNLOAD = "/1/fileops/download_file";
	}

	// 云端 API 地址，服务启动时从设置读入（默认即 UPLOAD_SERVER_URL）
	public static String serverUrl = kpConst.UPLOAD_SERVER_URL;

	public static String consumerKey;
	public static String consumerSecret;
	public String token;
	public String tokenSecret;

	public static String consumerKeyParam;
	public static String encodedConsumerKeyParam;
	/**
	 * Fragments start with & because they always follow consumerKeyParam, the only one without it.
	 */
	public static String signatureMethodParam = "&oauth_signature_method=HMAC-SHA1";
	public static String encodedSignatureMethodParam = URLEncoder.encode(signatureMethodParam);

	public static String versionParam = "&oauth_version=1.0";
	public static String encodedVersionParam = URLEncoder.encode(versionParam);

	/**
	 * Shared by all instances; each request builder resets it and then appends its query.
	 */
	public static String requestUrl = "";

	private static final String TAG = OAuthClient.class.getSimpleName();

	/**
	 * Rewrites the static consumer fields, so the last instance built decides the key for every
	 * instance.
	 */
	public OAuthClient(OAuthCredentials creds)
	{
		consumerKey = creds.getConsumerKey();
		consumerSecret = creds.getConsumerSecret();
		token = creds.getAccessToken();
		tokenSecret = creds.getAccessTokenSecret();
		consumerKeyParam = "oauth_consumer_key=" + consumerKey;
		encodedConsumerKeyParam = URLEncoder.encode(consumerKeyParam);
	}

	public String generateNonce()
	{
		// The nonce is the current milliseconds followed by 19 random characters, which makes it
		// unique per call.
		String timestamp = System.currentTimeMillis() + OAuthUtils.randomString(19);
		String nonceParam = "&oauth_nonce=" + timestamp;
		return nonceParam;
	}

	public String generateTimestamp()
	{
		// Converts milliseconds to whole seconds, so 12345678 ms gives 12345.
		String timestampParam = "&oauth_timestamp=" + new Date().getTime() / 1000;
		return timestampParam;
	}

	/**
	 * Returns the url field of the JSON reply. It returns null if encoding, signing or JSON
	 * parsing fails, or if the field is missing.
	 */
	public String fetchUploadUrl()
	{
		try
		{
			String baseURL = "GET&" + URLEncoder.encode(serverUrl + kpConst.URL_UPLOAD_LOCATE) + "&";

			String tokenParam = "&oauth_token=" + token;
			String encodedTokenParam = URLEncoder.encode(tokenParam);
			String nonceParam = generateNonce();
			String encodedNonceParam = URLEncoder.encode(nonceParam);
			String timestampParam = generateTimestamp();
			String encodedTimestampParam = URLEncoder.encode(timestampParam);

			requestUrl = serverUrl + kpConst.URL_UPLOAD_LOCATE;

			requestUrl += "?" + consumerKeyParam + nonceParam + signatureMethodParam + timestampParam + tokenParam
					+ versionParam;
			String encodedRequestUrl = baseURL + encodedConsumerKeyParam + encodedNonceParam + encodedSignatureMethodParam
					+ encodedTimestampParam + encodedTokenParam + encodedVersionParam;

			String key = consumerSecret + tokenSecret;
			String signature = OAuthUtils.signHmacSha1(encodedRequestUrl, key);
			int end = signature.lastIndexOf("%");
			signature = signature.substring(0, end);

			String rsp = OAuthUtils.httpGet(requestUrl + "&oauth_signature=" + signature);

			JSONObject jsonObj;
			try
			{
				jsonObj = new JSONObject(rsp);
				Object urlObj = jsonObj.get("url");
				return urlObj.toString();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
