/*
 * Builds absolute paths for the app's folders under the external storage root. Each directory
 * method joins the external storage directory, the folder name from the app_folder_path string
 * resource and a fixed subfolder, using the platform separator. None of these methods creates the
 * directory; callers such as FileWriterThread call mkdirs themselves.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.os.Environment;

import com.dalbemex.dankesharehotspot.R;

import java.io.File;

public class FolderPaths {
	
	public static  String appFolderName(){
		
		// A fixed literal, independent of the app_folder_path resource that every other path here
		// is built from.
		return "jpdanke";
	}
	/**
	 * The context argument is not read, so every caller gets the same root.
	 */
	public static  String externalRoot(Context context){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	public static  String photoDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "photo";
	}

	public static  String musicDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "music";
	}

	public static  String videoDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "video";
	}

	public static  String fileDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "file";
	}
	public static  String appDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "app";
	}
	public static  String contactDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "contact";
	}
	public static  String tmpDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "tmp";
	}
	public static  String upgradeDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		return externalRoot(context) + File.separator + folder + File.separator + "upgrade";
	}
	public static  String pictureCacheDir(Context context){
		String folder = context.getString(R.string.app_folder_path);
		// The only path two levels deep, ending in "piccache" and then ".cache".
		return externalRoot(context) + File.separator + folder + File.separator + "piccache" + File.separator + ".cache";
	}
}
