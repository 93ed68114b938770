package com.dalbemex.cloud;

/**
 * 服务器发放的快盘凭证：consumer key/secret 和 OAuth token/secret。
 */
public class KuaiPanCredentials {
	private String consumerKey;
	private String consumerSecret;
	private String oauthToken;
	private String oauthTokenSecret;

	public KuaiPanCredentials(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.oauthToken = oauthToken;
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}
}
