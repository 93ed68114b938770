package com.dalbemex.mina.client.service;

/**
 * Request of type "music". Duration stays 0 and title stays null until they are set.
 */
public class MusicMessage extends BaseRequest {
	private String title;
	private long duration;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public String getType() {
		return "music";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public long getDuration() {
		return duration;
	}

}
