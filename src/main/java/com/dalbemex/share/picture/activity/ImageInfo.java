/*
 * Carries one image's media-store details, such as id, names, paths, size, MIME type, times and
 * orientation, and lets them be written to and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must use the same field order. ImageInfoCreator rebuilds instances through that
 * constructor. PictureGridAdapter and PictureClickListener use the id, and ImageSendThread copies
 * the path, name and size into an outgoing message.
 */
package com.dalbemex.share.picture.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
	/**
	 * Raw Creator that the Parcelable machinery uses to rebuild instances; it delegates to the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new ImageInfoCreator();
	private long id;
	private int orientation;
	private String displayName;
	private String filePath;
	private long fileSize;
	private String folderPath;
	private long duration;
	private long dateTaken;
	private String mimeType;
	private String thumbnailPath;
	private long modifiedTime;
	private String title;
	private long albumId;

	public ImageInfo() {
	}

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or later fields are read from the wrong positions. title and albumId
     * are not in the parcel, so a rebuilt instance has them as null and 0.
     */
    ImageInfo(Parcel parcel) {
        this.id = parcel.readLong();
        this.displayName = parcel.readString();
        this.filePath = parcel.readString();
        this.folderPath = parcel.readString();
        this.mimeType = parcel.readString();
        this.fileSize = parcel.readLong();
        this.thumbnailPath = parcel.readString();
        this.dateTaken = parcel.readLong();
        this.modifiedTime = parcel.readLong();
        this.duration = parcel.readLong();
        this.orientation = parcel.readInt();
    }

	public long getId() {
		return this.id;
	}

	public void setOrientation(int i) {
        this.orientation = i;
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

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public long getDateTaken() {
        return this.dateTaken;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * No file descriptors are written, so no special content flags apply.
     */
    public int describeContents() {
        return 0;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Writes eleven fields in a fixed order; flags is not used.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.displayName);
        parcel.writeString(this.filePath);
        parcel.writeString(this.folderPath);
        parcel.writeString(this.mimeType);
        parcel.writeLong(this.fileSize);
        parcel.writeString(this.thumbnailPath);
        parcel.writeLong(this.dateTaken);
        parcel.writeLong(this.modifiedTime);
        parcel.writeLong(this.duration);
        parcel.writeInt(this.orientation);
    }
}
