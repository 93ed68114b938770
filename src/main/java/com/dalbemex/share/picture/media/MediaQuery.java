/*
 * Static helpers that read and delete external images through the MediaStore content provider.
 * Each query projects the columns it needs and reads rows by column index into AlbumInfo or
 * ImageInfo objects. It closes its cursor in finally, and an exception while reading is printed
 * and whatever was collected so far is returned. Two queries put SQL into the selection string to
 * end the WHERE clause early and append GROUP BY, or ORDER BY and LIMIT. findImageId filters on a
 * bucket id computed by hashing the lowercase parent directory.
 */
package com.dalbemex.share.picture.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.dalbemex.share.picture.activity.AlbumInfo;
import com.dalbemex.share.picture.activity.ImageInfo;
import com.dalbemex.share.util.CursorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaQuery {

	/**
	 * Looks up the _ID of the image whose DATA column equals path, also filtering on the bucket id
	 * computed from its parent directory; returns -1 when no row matches or reading fails.
	 */
	public static long findImageId(Context context, String path) {
		long bucketId = bucketIdForDir(new File(path).getParent());
		final String[] PROJECTION = { Media._ID };

		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, PROJECTION,
				Media.BUCKET_ID + "=? and " + Media.DATA + "=?",
				new String[] { "" + bucketId, path }, null);
		try {
			// On a fresh cursor moveToNext moves to the first row, and only that row's id is used
			// even if several rows match.
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached only when reading the cursor threw, since the try block returns on both of its
		// other paths.
		return -1;
	}

	/**
	 * The id is String.hashCode of the lowercase path widened from int to long, so it stays within
	 * the int range and paths that differ only in case share an id.
	 */
	public static long bucketIdForDir(String parent) {
		return parent.toLowerCase().hashCode();
	}

	public static List queryBuckets(Context context) {
		List albums = new ArrayList();

		// count(bucket_id), aliased as _count, is computed per group and gives the number of
		// images in each bucket.
		final String[] PROJECTION = { Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME, "count(" + Media.BUCKET_ID + ") as _count" };
		// the selection closes the WHERE clause early to append a GROUP BY
		Cursor c = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, PROJECTION, "1=1 ) group by (" + Media.BUCKET_ID, null, null);
		// A null cursor leaves the list empty and nothing is read.
		if (c != null) {
			try {
				int bucketColumnIndex = c.getColumnIndex(Media.BUCKET_ID);
				int nameColumnIndex = c
						.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
				int countColumnIndex = c.getColumnIndex("_count");
				while (c.moveToNext()) {
					AlbumInfo album = new AlbumInfo();
					album.setId(c.getLong(bucketColumnIndex));
					album.setName(c.getString(nameColumnIndex));
					album.setCount(c.getInt(countColumnIndex));
					albums.add(album);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CursorUtils.close(c);
			}
		}

		return albums;
	}
	
	/**
	 * As in queryBuckets, the selection ends the WHERE clause after the bucket test and appends
	 * ORDER BY date_added DESC LIMIT (1. Its open parenthesis pairs with the one that follows the
	 * selection, so the list holds at most the newest image of the bucket.
	 */
	public static List queryTopImages(Context context, long bucketId) {
		List img = new ArrayList();

		final String[] PROJECTION = { Media._ID, Media.DATA, Media.TITLE,
				Media.DISPLAY_NAME, Media.MIME_TYPE};
		Cursor c = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, PROJECTION,
				Media.BUCKET_ID + "=?) order by " + Media.DATE_ADDED + " desc limit (1", 
				new String[] { ""+bucketId }, null);
		
		try {
			int idColumnIndex = c.getColumnIndex(Media._ID);
			int pathColumniIndex = c.getColumnIndex(Media.DATA);
			int titleColumnIndex = c.getColumnIndex(Media.TITLE);
			int nameColumnIndex = c
					.getColumnIndex(Media.DISPLAY_NAME);
			int mimeColumnIndex = c
					.getColumnIndex(Media.MIME_TYPE);
			while (c.moveToNext()) {
				long id = c.getLong(idColumnIndex);
				String path = c.getString(pathColumniIndex);
				String title = c.getString(titleColumnIndex);
				String name = c.getString(nameColumnIndex);
				String mime = c.getString(mimeColumnIndex);
				ImageInfo image = new ImageInfo();
				image.setId(id);
				image.setTitle(title);
				image.setDisplayName(name);
				image.setFilePath(path);
				image.setMimeType(mime);
				img.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(c);
		}

		return img;
	} 
	
	/**
	 * Fetches the MINI_KIND thumbnail for an image id, decoded at half width and half height
	 * through inSampleSize 2. An id of -1, the not-found value of findImageId, returns null
	 * without asking the provider.
	 */
	public static Bitmap loadThumbnail(Context context, long imageId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmp = null;
		if (imageId != -1) {
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			bmp = Thumbnails.getThumbnail(context.getContentResolver(), imageId, Thumbnails.MINI_KIND, options);
		}
		return bmp;
	}
	
	/**
	 * Reads every projected column of the image with the given _ID into a new ImageInfo; returns
	 * null when no row matches.
	 */
	public static ImageInfo queryImageById(Context context, long imageId) {
		ImageInfo image = null;
		final String[] PROJECTION = { Media._ID, Media.DATA, Media.TITLE,
				Media.DISPLAY_NAME, Media.MIME_TYPE, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME, Media.SIZE, Media.DATE_ADDED, Media.DATE_MODIFIED,
				Media.ORIENTATION };

		Cursor c = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, PROJECTION,
				Media._ID + "=?", new String[] { ""+imageId }, null);
		try {
			int idColumnIndex = c.getColumnIndex(Media._ID);
			int pathColumniIndex = c.getColumnIndex(Media.DATA);
			int titleColumnIndex = c.getColumnIndex(Media.TITLE);
			int nameColumnIndex = c
					.getColumnIndex(Media.DISPLAY_NAME);
			int mimeColumnIndex = c
					.getColumnIndex(Media.MIME_TYPE);
			int albumIdColumnIndex = c.getColumnIndex(Media.BUCKET_ID);
			int albumNameColumnIndex = c
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			int sizeColumnIndex = c.getColumnIndex(Media.SIZE);
			int dateAddedColumnIndex = c.getColumnIndex(Media.DATE_ADDED);
			int dateModifiedColumnIndex = c.getColumnIndex(Media.DATE_MODIFIED);
			int orientationColumnIndex = c.getColumnIndex(Media.ORIENTATION);
			if (c.moveToNext()) {
				image = new ImageInfo();
				long id = c.getLong(idColumnIndex);
				String path = c.getString(pathColumniIndex);
				String title = c.getString(titleColumnIndex);
				String name = c.getString(nameColumnIndex);
				String mime = c.getString(mimeColumnIndex);
				long albumId = c.getLong(albumIdColumnIndex);
				String albumName = c.getString(albumNameColumnIndex);
				long size = c.getLong(sizeColumnIndex);
				long dateAdded = c.getLong(dateAddedColumnIndex);
				long dateModified = c.getLong(dateModifiedColumnIndex);
				int orientation = c.getInt(orientationColumnIndex);
				image.setId(id);
				image.setTitle(title);
				image.setDisplayName(name);
				image.setFilePath(path);
				image.setMimeType(mime);
				image.setAlbumId(albumId);
				// The bucket display name is stored as the folder path, and DATE_ADDED is stored
				// as the date taken.
				image.setFolderPath(albumName);
				image.setFileSize(size);
				image.setDateTaken(dateAdded);
				image.setModifiedTime(dateModified);
				image.setOrientation(orientation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(c);
		}
		return image;
	}
	
	/**
	 * Builds an ImageInfo for each image in a bucket, newest DATE_ADDED first, with the same
	 * fields as queryImageById. A failure partway through returns the images read so far.
	 */
	public static List queryImagesInBucket(Context context, long bucketId) {
		List img = new ArrayList();

		final String[] PROJECTION = { Media._ID, Media.DATA, Media.TITLE,
				Media.DISPLAY_NAME, Media.MIME_TYPE, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME, Media.SIZE, Media.DATE_ADDED, Media.DATE_MODIFIED,
				Media.ORIENTATION };

		Cursor c = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, PROJECTION,
				Media.BUCKET_ID + "=?", 
				new String[] { ""+bucketId }, Media.DATE_ADDED +" desc");
		try {
			int idColumnIndex = c.getColumnIndex(Media._ID);
			int pathColumniIndex = c.getColumnIndex(Media.DATA);
			int titleColumnIndex = c.getColumnIndex(Media.TITLE);
			int nameColumnIndex = c
					.getColumnIndex(Media.DISPLAY_NAME);
			int mimeColumnIndex = c
					.getColumnIndex(Media.MIME_TYPE);
			int albumIdColumnIndex = c.getColumnIndex(Media.BUCKET_ID);
			int albumNameColumnIndex = c
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			int sizeColumnIndex = c.getColumnIndex(Media.SIZE);
			int dateAddedColumnIndex = c.getColumnIndex(Media.DATE_ADDED);
			int dateModifiedColumnIndex = c.getColumnIndex(Media.DATE_MODIFIED);
			int orientationColumnIndex = c.getColumnIndex(Media.ORIENTATION);
			while (c.moveToNext()) {
				long id = c.getLong(idColumnIndex);
				String path = c.getString(pathColumniIndex);
				String title = c.getString(titleColumnIndex);
				String name = c.getString(nameColumnIndex);
				String mime = c.getString(mimeColumnIndex);
				long albumId = c.getLong(albumIdColumnIndex);
				String albumName = c.getString(albumNameColumnIndex);
				long size = c.getLong(sizeColumnIndex);
				long dateAdded = c.getLong(dateAddedColumnIndex);
				long dateModified = c.getLong(dateModifiedColumnIndex);
				int orientation = c.getInt(orientationColumnIndex);
				ImageInfo image = new ImageInfo();
				image.setId(id);
				image.setTitle(title);
				image.setDisplayName(name);
				image.setFilePath(path);
				image.setMimeType(mime);
				image.setAlbumId(albumId);
				image.setFolderPath(albumName);
				image.setFileSize(size);
				image.setDateTaken(dateAdded);
				image.setModifiedTime(dateModified);
				image.setOrientation(orientation);
				img.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(c);
		}

		return img;
	}
	/**
	 * Deletes the image row with the given _ID from the external images provider. The id is joined
	 * into the selection as a number, so no selection arguments are passed.
	 */
	public static void deleteImage(Context context, long imageId) {
		context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media._ID + "=" + imageId, null);
	}
}
