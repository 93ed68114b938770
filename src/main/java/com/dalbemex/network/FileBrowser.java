package com.dalbemex.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalbemex.share.util.FolderPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照和从图库选图：拍照的结果（请求码 13）用于快速分享；选出的图片（3023）先存到 photoFile，
 * 再裁剪成头像（3021）。
 */
public class FileBrowser {

	private Context context;

	/**
	 * 拍照或选图保存的文件，每次拍照用新的文件名。
	 */
	public File photoFile;

	public FileBrowser(Context context) {
		this.context = context;
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private File newPhotoFile() {
		File dir = new File(FolderPaths.photoDir(context));
		dir.mkdirs();
		photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		return photoFile;
	}

	/**
	 * 打开相机，结果的 data 里带缩略图。
	 */
	public void takePhoto() {
		newPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		((Activity) context).startActivityForResult(intent, 13);
	}

	/**
	 * 打开图库选一张图片。
	 */
	public void pickPhoto() {
		newPhotoFile();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, 3023);
	}

	public byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public void savePickedPhoto(Bitmap bitmap) {
		try {
			OutputStream out = new FileOutputStream(photoFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		cropPhoto();
	}

	public void savePickedPhoto(Uri uri) {
		try {
			byte[] data = readBytes(context.getContentResolver().openInputStream(uri));
			OutputStream out = new FileOutputStream(photoFile);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		cropPhoto();
	}

	/**
	 * 把保存的图片裁剪成 96x96 的头像，裁剪结果的 data 里带位图。
	 */
	private void cropPhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, 3021);
	}

	public void release() {
		context = null;
	}
}
