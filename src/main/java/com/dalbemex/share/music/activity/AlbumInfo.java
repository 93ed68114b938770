/*
 * Plain holder for one album's id, name, song count and song list. AlbumClickListener reads the id
 * for the song query and the name for the header, and AlbumAdapter shows the name and count.
 */
package com.dalbemex.share.music.activity;

import java.util.List;

public class AlbumInfo {
	private long id;
	private String name;
	private int count;
	private List songs;

	
	public long getId() {
		return this.id;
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

	
	public void setSongs(List songs) {
		this.songs = songs;
	}

	
	public String getName() {
		return name;
	}

	
	public int getCount() {
		return count;
	}

	
	public List getSongs() {
		return songs;
	}
}
