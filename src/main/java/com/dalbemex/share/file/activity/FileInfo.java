/*
 * Describes one file entry (id, name, path, MIME type, size, modification time and a type code)
 * and lets it travel inside a Parcel. CREATOR, a FileInfoCreator, is used to rebuild it from a
 * Parcel.
 */
package com.dalbemex.share.file.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
	
	private int id;
	private String name;
    private String path;
    private String mimeType;
    private long size;
    private long modifiedTime;
    /**
     * FileListAdapter shows the size and date line only for entries whose fileType is 0.
     */
    private int fileType;

    public static final Parcelable.Creator CREATOR = new FileInfoCreator(); 
    
	public FileInfo() {
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id as an int, then name,
	 * path and MIME type as strings, then size and modifiedTime as longs. Changing the order on
	 * one side only misreads every later field.
	 */
	FileInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		path = in.readString();
		mimeType = in.readString();
		size = in.readLong();
		modifiedTime = in.readLong();
	}
	
	public int getId() {
		return id;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	public long getSize() {
		return size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public int getFileType() {
		return fileType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(mimeType);
		dest.writeLong(size);
		dest.writeLong(modifiedTime);
	}
}
