/*
 * Holds a file's path, its name and its size in bytes, all filled through setters.
 */
package com.dalbemex.cloud;

public class FileEntry {
	private String path;
	private String name;
	private long size;
	public void setPath(String path) {
		this.path = path;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
