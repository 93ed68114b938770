package com.dalbemex.kuaipan.oauth;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthUtils {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final Random random = new Random();

	// nonce 的随机部分
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	// HMAC-SHA1 签名，Base64 后再 URL 编码（调用方去掉结尾的 "%3D"）
	public static String signHmacSha1(String baseString, String key)
			throws UnsupportedEncodingException, GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		byte[] digest = mac.doFinal(baseString.getBytes("UTF-8"));
		return URLEncoder.encode(Base64.encodeToString(digest, Base64.NO_WRAP), "UTF-8");
	}

	// GET 请求，返回响应内容；出错时返回 null
	public static String httpGet(String url) {
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
