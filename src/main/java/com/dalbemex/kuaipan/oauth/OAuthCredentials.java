package com.dalbemex.kuaipan.oauth;

/**
 * 快盘 OAuth 1.0 凭证。值是进程共享的：SocketService 填入后，下载服务新建的实例也能读到。
 * consumerSecret 已带结尾的 "&"，签名密钥为 consumerSecret + tokenSecret。
 */
public class OAuthCredentials {
	private static String consumerKey;
	private static String consumerSecret;
	private static String oauthToken;
	private static String oauthTokenSecret;

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		OAuthCredentials.consumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		OAuthCredentials.consumerSecret = consumerSecret;
	}

	public String getAccessToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		OAuthCredentials.oauthToken = oauthToken;
	}

	public String getAccessTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		OAuthCredentials.oauthTokenSecret = oauthTokenSecret;
	}
}
