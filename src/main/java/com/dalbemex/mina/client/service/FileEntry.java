package com.dalbemex.mina.client.service;

/**
 * The file a VCardContactImporter reads: its name, canonical path and modification time.
 */
class FileEntry {
	private String name;
	private String path;
	private long lastModified;

	FileEntry(String name, String path, long lastModified) {
		this.name = name;
		this.path = path;
		this.lastModified = lastModified;
	}

	String getPath() {
		return path;
	}
}
