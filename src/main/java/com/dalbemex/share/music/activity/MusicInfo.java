/*
 * Holds one song's metadata and can be written to and rebuilt from a Parcel. SendMusicThread reads
 * the id, file name, path and size from it.
 */
package com.dalbemex.share.music.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo
		implements
		Parcelable {
	private long		id;
	private String		title;
	private String		fileName;
	private long		albumId;
	private long		fileSize;
	private long		dateModified;
	private long		dateAdded;

	/**
	 * genre, mimeType, hash and dateModified have no getters here; they only travel through the
	 * parcel.
	 */
	private String		artist;
	private String		path;
	private String		genre;
	private String		mimeType;
	private String		hash;
	
	public MusicInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	
	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Android's Parcelable contract finds this static field by the name CREATOR to rebuild
	 * instances; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new MusicInfoCreator();

	
	public String getTitle() {
		return title;
	}

	
	public String getFileName() {
		return fileName;
	}

	
	public String getArtist() {
		return artist;
	}

	
	public String getPath() {
		return path;
	}

	
	/**
	 * Reads in exactly the order writeToParcel writes: id, title, fileName, artist, path,
	 * mimeType, albumId, hash, fileSize, dateAdded, dateModified, genre. Changing one side without
	 * the other shifts every later read.
	 */
	MusicInfo(Parcel in) {
		id = in.readLong();
		title = in.readString();
		fileName = in.readString();
		artist = in.readString();
		path = in.readString();
		mimeType = in.readString();
		albumId = in.readLong();
		hash = in.readString();
		fileSize = in.readLong();
		dateAdded = in.readLong();
		dateModified = in.readLong();
		genre = in.readString();
	}

	
	@Override
	public int describeContents() {
		// Zero means the written data holds no file descriptors.
		return 0;
	}

	
	@Override
	public void writeToParcel(
			Parcel dest,
			int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(fileName);
		dest.writeString(artist);
		dest.writeString(path);
		dest.writeString(mimeType);
		dest.writeLong(albumId);
		dest.writeString(hash);
		dest.writeLong(fileSize);
		dest.writeLong(dateAdded);
		dest.writeLong(dateModified);
		dest.writeString(genre);
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
