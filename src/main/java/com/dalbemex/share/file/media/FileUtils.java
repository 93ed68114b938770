/*
 * Static helpers behind the file browser: they classify files by extension, choose icons and
 * thumbnails, and list a directory into sorted FileInfo records. Every type test lowercases the
 * file name and checks its ending against a string array from resources, so those arrays decide
 * which files count as images, audio, video, APKs or documents. Thumbnails come from MediaStore
 * when the file is indexed there, from embedded album art, or from the APK's own icon, and
 * otherwise from a bundled drawable. listFiles drops hidden entries and puts folders before files,
 * with each group ordered by path.
 */
package com.dalbemex.share.file.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.file.activity.FileInfo;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 *
 *文件工具类
 *
 */
public class FileUtils {

	public static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * True only for an existing regular file whose name ends with an image, audio or video ending;
	 * missing files and directories give false.
	 */
	public static boolean isMediaFile(Context context, File file) {
		if (!file.exists() || file.isDirectory())
			return false;

		String fileName = file.getName();
		if (endsWithAny(fileName,
				context.getResources().getStringArray(R.array.fileEndingImage))
				|| endsWithAny(fileName, context.getResources()
						.getStringArray(R.array.fileEndingAudio))
				|| endsWithAny(fileName, context.getResources()
						.getStringArray(R.array.fileEndingVideo))) {
			return true;
		}
		return false;
	}

	/**
	 * Audio-only form of the media test; a directory named like an audio file still gives false.
	 */
	public static boolean isAudioFile(Context context, File file) {
		if (!file.exists() || file.isDirectory())
			return false;

		String fileName = file.getName();
		if (endsWithAny(fileName, context.getResources()
				.getStringArray(R.array.fileEndingAudio))) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as isMediaFile, but against the fileApkPackage endings only.
	 */
	public static boolean isApkFile(Context context, File file) {
		if (!file.exists() || file.isDirectory())
			return false;

		String fileName = file.getName();
		if (endsWithAny(
				fileName,
				context.getResources().getStringArray(R.array.fileApkPackage))) {
			return true;
		}
		return false;
	}

	/**
	 * 获取文件对应的图标资源
	 */
	public static int getFileIconResource(Context context, File file) {

		// Starts as the zip icon, but every branch below replaces it.
		int resId = R.drawable.file_format_zip;
		if (file.isDirectory()) {
			int len = 0;
			// A folder counts as having children only if at least one entry passes
			// VisibleFileFilter. An unreadable folder, for which list() returns null, keeps len 0
			// and gets the empty-folder icon.
			String[] list = file.list();
			if (list != null) {
				String[] names = file.list(new VisibleFileFilter());
				len = names.length;
			}
			resId = len > 0 ? R.drawable.folder_has_child
					: R.drawable.folder_no_child;
		} else {
			String filename = file.getName();
			// Endings are tried in this order and the first match wins, so a name that matches
			// both the text and word arrays gets the text icon. Zip and other package endings
			// share the zip icon, and anything unmatched gets the unknown icon.
			if (endsWithAny(
					filename,
					context.getResources().getStringArray(
							R.array.fileEndingText))) {
				resId = R.drawable.file_format_text;
			} else if (endsWithAny(filename,
					context.getResources()
							.getStringArray(R.array.fileEndingExcel))) {
				resId = R.drawable.file_format_excel;
			} else if (endsWithAny(filename,
					context.getResources()
							.getStringArray(R.array.fileEndingPdf))) {
				resId = R.drawable.file_format_pdf;
			} else if (endsWithAny(filename,
					context.getResources()
							.getStringArray(R.array.fileEndingPPT))) {
				resId = R.drawable.file_format_ppt;
			} else if (endsWithAny(filename,
					context.getResources().getStringArray(
							R.array.fileEndingWebText))) {
				resId = R.drawable.file_format_html;
			} else if (endsWithAny(filename,
					context.getResources()
							.getStringArray(R.array.fileEndingWord))) {
				resId = R.drawable.file_format_word;
			} else if (endsWithAny(
					filename,
					context.getResources().getStringArray(
							R.array.fileZipPackage))) {
				resId = R.drawable.file_format_zip;
			} else if (endsWithAny(
					filename,
					context.getResources().getStringArray(
							R.array.fileEndingPackage))) {
				resId = R.drawable.file_format_zip;
			} else {
				resId = R.drawable.file_format_unkonw;
			}
		}
		return resId;
	}

	public static boolean endsWithAny(String fileName, String[] fileEndings) {
		boolean rst = false;
		for (String ending : fileEndings) {
			// The name is lowercased but the endings are used as given, so only lowercase entries
			// in the arrays can match; e.g. "Photo.JPG" matches ".jpg" but never ".JPG". An empty
			// array gives false.
			if (fileName.toLowerCase().endsWith(ending)) {
				rst = true;
				break;
			}
		}
		return rst;
	}

	public static Bitmap getAudioAlbumArt(File file, Context context, int defResId) {
		Bitmap bmp = null;
		// Below API 10 no metadata is read, and the default drawable is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(file.getPath());
				mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
				// When the file has no embedded picture, pic is null and pic.length throws. The
				// catch turns that, like any other read failure, into the default drawable.
				byte[] pic = mmr.getEmbeddedPicture();
				bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			} catch (Exception ee) {
				bmp = BitmapFactory.decodeResource(context.getResources(), defResId);
			} finally {
				try {
					mmr.release();
				} catch (IOException e) {
				}
			}
		}
		
		if(bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(), defResId);
		}
		
		// Whatever was decoded is stretched to 100x100 without keeping its aspect ratio.
		return Bitmap.createScaledBitmap(bmp, 100, 100, true);
	}

	private static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		int width = opts.outWidth;
		int height = opts.outHeight;

		// Ratios are rounded up so the sampled image fits the requested box; e.g. 250x130 against
		// 100x100 gives width 2 remainder 50, so 3, and height 1 remainder 30, so 2, and the ratio
		// is 3. If the size could not be read, the dimensions are negative and ratio falls back to
		// 1.
		int widthRatio = width / reqWidth;
		int heightRatio = height / reqHeight;

		int withRemainder = width % reqWidth;
		int heightRemainder = height % reqHeight;
		if (withRemainder > 0)
			widthRatio++;
		if (heightRemainder > 0)
			heightRatio++;

		int ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
		if (ratio <= 0)
			ratio = 1;

		opts = new BitmapFactory.Options();

		opts.inSampleSize = ratio;
		// RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
		// ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		return BitmapFactory.decodeFile(path, opts);
	}

	private static Bitmap getImageThumbnail(String fullName, Context context) {
		// MediaStore's micro thumbnail is tried first; if the image is not indexed or the lookup
		// throws, the file itself is decoded with sampling toward 100x100.
		long id = getImageId(context, fullName);
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND,
					null);
		} catch (Exception e) {
		}
		if (bitmap == null) {
			bitmap = decodeSampledBitmap(fullName, 100, 100);
		}
		return bitmap;
	}

	/**
	 * 获取外置SD卡路径
	 */
	public static String getExternalStoragePath() {
		File sdcardDir = new File("");
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sdcard是否存在
		// When external storage is not mounted, the path of an empty File is returned instead of
		// the storage directory.
		if (sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdcardDir.toString();
	}

	public static List listFiles(Context context, String path) {
		List fileInfos = new ArrayList();
		// An empty path, a missing path, a regular file, or a folder with no readable entries all
		// give an empty list, never null.
		if (StringUtils.isEmpty(path))
			return fileInfos;
		File file = new File(path);
		if (file == null || !file.exists())
			return fileInfos;

		if (file.isFile()) {
			return fileInfos;
		}
		if (file.list() == null || file.list().length < 1) {
			return fileInfos;
		}
		File[] files = file.listFiles();
		FileInfo[] finfos = new FileInfo[files.length];
		for (int j = 0; j < files.length; j++) {
			finfos[j] = new FileInfo();
			finfos[j].setName(files[j].getName());
			finfos[j].setPath(files[j].getPath());
			// Folders get type 1 and files get type 0; TypeComparator relies on these values to
			// put folders first.
			if (files[j].isDirectory()) {
				finfos[j].setFileType(1);
			} else
				finfos[j].setFileType(0);
			finfos[j].setModifiedTime(files[j].lastModified());
			finfos[j].setSize(files[j].length());
		}
		for (FileInfo finfo : finfos) {
			// The hidden test uses a File built from the bare name, so it is decided by the name
			// alone; on Android that means a name starting with a dot.
			File f = new File(finfo.getName());
			if (!f.isHidden()) {
				fileInfos.add(finfo);
			}
		}
		// Collections.sort is stable, so the second sort by type keeps the name order inside each
		// group. Folders come first, and each group is ordered case-insensitively by full path;
		// e.g. folder /sd/b, then /sd/A.txt, then /sd/c.txt.
		Collections.sort(fileInfos, new NameComparator());
		Collections.sort(fileInfos, new TypeComparator());
		return fileInfos;
	}

	/**
	 * Picks a thumbnail by extension in the order image, audio, video, APK. Any other existing
	 * file or folder gets the drawable chosen by getFileIconResource, and a missing file gives
	 * null.
	 */
	public static Bitmap getFileThumbnail(Context context, String filename) {
		Bitmap thumbnail = null;
		File file = new File(filename);
		if (!file.exists()) {
			return thumbnail;
		}
		if (endsWithAny(
				file.getName(),
				context.getResources().getStringArray(R.array.fileEndingImage))) {
			thumbnail = getImageThumbnail(file.getPath(), context);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingAudio))) {
			thumbnail = getAudioAlbumArt(file, context, R.drawable.music_list);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingVideo))) {
			thumbnail = getVideoThumbnail(file, context, R.drawable.video_default);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileApkPackage))) {
			thumbnail = getApkIcon(file, context, R.drawable.ic_launcher);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outWidth = 100;
			opts.outHeight = 100;
			thumbnail = BitmapFactory.decodeResource(context.getResources(),
					FileUtils.getFileIconResource(context, file), opts);
		}
		return thumbnail;
	}

	/**
	 * Same checks, order and results as getFileThumbnail.
	 */
	public static Bitmap getFileThumbnailByName(Context context, String filename) {
		Bitmap thumbnail = null;
		File file = new File(filename);
		if (!file.exists()) {
			return thumbnail;
		}
		if (endsWithAny(
				file.getName(),
				context.getResources().getStringArray(R.array.fileEndingImage))) {
			thumbnail = getImageThumbnail(file.getPath(), context);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingAudio))) {
			thumbnail = getAudioAlbumArt(file, context, R.drawable.music_list);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingVideo))) {
			thumbnail = getVideoThumbnail(file, context, R.drawable.video_default);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileApkPackage))) {
			thumbnail = getApkIcon(file, context, R.drawable.ic_launcher);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outWidth = 100;
			opts.outHeight = 100;
			thumbnail = BitmapFactory.decodeResource(context.getResources(),
					FileUtils.getFileIconResource(context, file), opts);
		}
		return thumbnail;
	}
	
	/**
	 * Same checks, order and results as getFileThumbnail.
	 */
	public static Bitmap getFileThumbnailForPath(Context context, String filename) {
		Bitmap thumbnail = null;
		File file = new File(filename);
		if (!file.exists()) {
			return thumbnail;
		}
		if (endsWithAny(
				file.getName(),
				context.getResources().getStringArray(R.array.fileEndingImage))) {
			thumbnail = getImageThumbnail(file.getPath(), context);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingAudio))) {
			thumbnail = getAudioAlbumArt(file, context, R.drawable.music_list);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileEndingVideo))) {
			thumbnail = getVideoThumbnail(file, context, R.drawable.video_default);
		} else if (endsWithAny(file.getName(), context.getResources()
				.getStringArray(R.array.fileApkPackage))) {
			thumbnail = getApkIcon(file, context, R.drawable.ic_launcher);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outWidth = 100;
			opts.outHeight = 100;
			thumbnail = BitmapFactory.decodeResource(context.getResources(),
					FileUtils.getFileIconResource(context, file), opts);
		}
		return thumbnail;
	}

	private static Bitmap getVideoThumbnail(File file, Context context, int defResId) {
		Bitmap bitmap = null;
		long id = getVideoIdFromPath(context, file.getPath());
		// Only a positive MediaStore id is looked up; an unindexed video gets -1 and falls back to
		// the default drawable.
		if (id > 0) {
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		}
		
		if(bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), defResId);
		}
		
		return Bitmap.createScaledBitmap(bitmap, 100, 100, true);
	}

	private static Bitmap getApkIcon(File file, Context context, int defResId) {
		final String archiveFilePath = file.getPath();
		AssetManager assetManager = null;
		try {
			// PackageParser is not in the public SDK, so it and AssetManager's addAssetPath are
			// reached through reflection. Any missing class, method or field lands in the catch,
			// and the default drawable is returned.
			Class packageParserClass = Class
					.forName("android.content.pm.PackageParser");

			Object packageParser = packageParserClass.getConstructor(
					String.class).newInstance(archiveFilePath);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();
			Method parsePackageMethod2 = packageParserClass.getDeclaredMethod(
					"parsePackage", File.class, // File sourceFile,
					String.class, // String destCodeFile,
					DisplayMetrics.class, // DisplayMetrics metrics,
					int.class // int flags
			);
			// Parsing the archive yields the package object whose applicationInfo field holds the
			// icon resource id.
			Object packgage = parsePackageMethod2.invoke(packageParser,
					new File(archiveFilePath), archiveFilePath, displayMetrics,
					0);

			Field appInfoField = packgage.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo appInfo = (ApplicationInfo) appInfoField
					.get(packgage);

			Class<?> assetMagCls = Class
					.forName("android.content.res.AssetManager");
			Object amObj = assetMagCls.newInstance();
			assetManager = (AssetManager) amObj;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });

			// A fresh AssetManager is pointed at the APK and wrapped in Resources with this
			// device's metrics and configuration. This lets the icon id be resolved inside the APK
			// rather than in this app.
			assetMag_addAssetPathMtd.invoke(amObj,
					new Object[] { archiveFilePath });

			Class<Resources> res_cls = Resources.class;
			Resources res = context.getResources();
			Constructor<Resources> res_ct = res_cls.getConstructor(
					amObj.getClass(), res.getDisplayMetrics().getClass(),
					res.getConfiguration().getClass());
			Resources res2 = res_ct.newInstance(amObj, res.getDisplayMetrics(),
					res.getConfiguration());

			// An APK without an icon (id 0) also falls through to the default drawable; a found
			// icon is scaled to a listview_file_dimen square.
			if (appInfo != null && appInfo.icon != 0) {
				return BitmapUtils.drawableToScaledBitmap(
								res2.getDrawable(appInfo.icon),
								(int) context.getResources().getDimensionPixelSize(R.dimen.listview_file_dimen),
								(int) context.getResources().getDimensionPixelSize(R.dimen.listview_file_dimen));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The AssetManager made for the APK is closed on every path, after the returned bitmap
			// has been produced.
			if (assetManager != null) {
				assetManager.close();
			}
		}
		return BitmapFactory.decodeResource(context.getResources(), defResId);
	}

	/**
	 * Looks up a video's MediaStore _ID on external storage by matching its DATA path exactly; no
	 * row, or any error while reading, leaves -1.
	 */
	public static long getVideoId(Context context, String vpath) {
		long id = -1;
		String columnId = MediaStore.Video.Media._ID;
		String columnData = MediaStore.Video.Media.DATA;
		Cursor vCursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { columnId },
				columnData + "=?", new String[] { vpath }, null);
		try {
			if (vCursor.moveToNext()) {
				id = vCursor.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed whether or not a row was read.
			if (vCursor != null) {
				vCursor.close();
			}
		}
		return id;
	}

	/**
	 * Image counterpart of getVideoId; it also returns -1 when the path is not indexed.
	 */
	private static long getImageId(Context context, String imagePath) {
		long id = -1;
		String columnId = MediaStore.Images.Media._ID;
		String columnData = MediaStore.Images.Media.DATA;
		Cursor imagesCursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { columnId },
				columnData + "=?", new String[] { imagePath }, null);

		try {
			if (imagesCursor.moveToNext()) {
				id = imagesCursor.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (imagesCursor != null) {
				imagesCursor.close();
			}
		}
		return id;
	}

	/**
	 * Same query and result as getVideoId, used by getVideoThumbnail.
	 */
	private static long getVideoIdFromPath(Context context, String vpath) {
		long id = -1;
		String columnId = MediaStore.Video.Media._ID;
		String columnData = MediaStore.Video.Media.DATA;
		Cursor vCursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { columnId },
				columnData + "=?", new String[] { vpath }, null);
		try {
			if (vCursor.moveToNext()) {
				id = vCursor.getLong(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (vCursor != null) {
				vCursor.close();
			}
		}
		return id;
	}

}
