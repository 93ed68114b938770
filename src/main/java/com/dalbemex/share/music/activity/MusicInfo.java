package com.dalbemex.share.music.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Song metadata that travels as a Parcelable. Only some fields have getters.
 */
public class MusicInfo
		implements
		Parcelable {
	private long		id;
	private String		displayName;
	private String		filePath;
	private long		size;
	private long		duration;
	private long		year;
	private long		dateModified;

	private String		artist;
	private String		album;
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

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	
	public void setSize(long size) {
		this.size = size;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	
	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	/**
	 * Parcelable requires this CREATOR for unparcelling. It builds MusicInfo through the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new MusicInfoCreator();

	
	public String getDisplayName() {
		return displayName;
	}

	
	public String getFilePath() {
		return filePath;
	}

	
	public String getArtist() {
		return artist;
	}

	
	public String getAlbum() {
		return album;
	}

	
	/**
	 * Parcel stores no field names, so values must be read in exactly the order writeToParcel
	 * writes them. Adding, removing or reordering a field means changing both methods together, or
	 * later fields get wrong values.
	 */
	MusicInfo(Parcel in) {
		id = in.readLong();
		displayName = in.readString();
		filePath = in.readString();
		artist = in.readString();
		album = in.readString();
		mimeType = in.readString();
		size = in.readLong();
		hash = in.readString();
		duration = in.readLong();
		dateModified = in.readLong();
		year = in.readLong();
		genre = in.readString();
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * This order is the wire order that MusicInfo(Parcel) reads back.
	 */
	@Override
	public void writeToParcel(
			Parcel dest,
			int flags) {
		dest.writeLong(id);
		dest.writeString(displayName);
		dest.writeString(filePath);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(mimeType);
		dest.writeLong(size);
		dest.writeString(hash);
		dest.writeLong(duration);
		dest.writeLong(dateModified);
		dest.writeLong(year);
		dest.writeString(genre);
	}

	public void setYear(long year) {
		this.year = year;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getDuration() {
		return duration;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
