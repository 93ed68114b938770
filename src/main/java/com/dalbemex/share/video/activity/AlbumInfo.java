/*
 * Plain holder for one video album's id, name, item count and list of videos. AlbumAdapter shows
 * the name and count, and LoadVideosTask queries the album's videos by its id.
 */
package com.dalbemex.share.video.activity;

import java.util.List;

public class AlbumInfo {
	private long id;
	private String name;
	private int count;
	private List videos;

	public AlbumInfo() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVideos(List videos) {
		this.videos = videos;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public List getVideos() {
		return videos;
	}

}
