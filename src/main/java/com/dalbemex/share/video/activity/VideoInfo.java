/*
 * Holds one video's metadata and can be written to a Parcel and rebuilt from one. writeToParcel
 * and the Parcel constructor use the same field order: id, folder, title, path, mimeType, size,
 * resolution, duration, dateAdded, dateModified, orientation. CREATOR, a VideoInfoCreator, calls
 * that constructor. SendVideoTask reads id, title, path and size, and VideoAdapter reads id and
 * title.
 */
package com.dalbemex.share.video.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
	private long id;
	private String folder;
	private String title;
	private String path;
	private String mimeType;
	private long size;
	private String resolution;
	private long duration;
	private long dateAdded;
	private long dateModified;
	private int orientation;
	private String displayName;
	private long bucketId;

	public VideoInfo() {}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
	 * other shifts every later value into the wrong field.
	 */
	VideoInfo(Parcel in) {
		id = in.readLong();
		folder = in.readString();
		title = in.readString();
		path = in.readString();
		mimeType = in.readString();
		size = in.readLong();
		resolution = in.readString();
		duration = in.readLong();
		dateAdded = in.readLong();
		dateModified = in.readLong();
		orientation = in.readInt();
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

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getTitle() {
		return title;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Zero means the parcel holds no special objects such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * A new field must be added here and in the Parcel constructor at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(folder);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeString(mimeType);
		dest.writeLong(size);
		dest.writeString(resolution);
		dest.writeLong(duration);
		dest.writeLong(dateAdded);
		dest.writeLong(dateModified);
		dest.writeInt(orientation);
	}

	/**
	 * Android finds this Parcelable creator through the public static field named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new VideoInfoCreator();
}
