/*
 * Wraps MediaStore queries on external video content: looking up a video id by file path, grouping
 * videos into buckets with counts, listing one bucket's videos, fetching a mini thumbnail and
 * deleting a video by id. The three cursor-reading methods read inside try/catch, print any
 * exception and close the cursor in finally. A failure therefore returns whatever was read before
 * it (a partial or empty list, or -1) instead of throwing. Both list methods return the list they
 * create up front, never null.
 */
package com.dalbemex.share.video.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;

import com.dalbemex.share.util.CursorUtils;
import com.dalbemex.share.video.activity.AlbumInfo;
import com.dalbemex.share.video.activity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaQuery
{

	public static final String TAG=MediaQuery.class.getSimpleName();

	/**
	 * 根据斜杠的地址查询视频ID
	 * @param path 路径，包含扩展名
	 * @return 如果没找到的话返回-1,否则返回ID
	 */
	public static long findVideoIdByPath(Context context, String path)
	{
		String[] projection = new String[]{ MediaStore.Video.VideoColumns._ID };

		ContentResolver resolver = context.getContentResolver();
		// Matches the DATA column (the file path) exactly through a bound argument. Only the first
		// matching row is read, so with duplicate paths the first id the provider returns wins.
		Cursor cursor = resolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, 
				MediaStore.MediaColumns.DATA + "=?",
				new String[]{path}, 
				null);

		long videoId = -1 ;
		try{
			// A null cursor throws here, inside the try, so the exception is printed and -1 is
			// returned.
			if(cursor.moveToNext()){
				videoId = cursor.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return videoId;

	}

	public static List<AlbumInfo> queryAlbums(Context context)
	{
		List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

		// The selection is built to close the parenthesis the provider puts around a WHERE clause.
		// The query then becomes WHERE (1=1) GROUP BY (bucket_id) ORDER BY (album), giving one row
		// per bucket.
		String distinct = " ) group by (bucket_id) order by (album" ;

		// bucket_id, bucket_display_name ;    
		String[] projection = new String[]{Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME , "count(bucket_id) as _count"} ;

		ContentResolver resolver = context.getContentResolver() ;
		Cursor cursor = resolver.query(
				Media.EXTERNAL_CONTENT_URI,
				projection,
				"1=1" + distinct,
				null, 
				null) ;

		try{
			int indexOfBucketId = cursor.getColumnIndex(Media.BUCKET_ID) ;
			int indexOfBucketDisplayName = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME) ;
			// _count is the alias of count(bucket_id) in the projection, so each AlbumInfo gets
			// the number of videos in its bucket.
			int columncount = cursor.getColumnIndex("_count") ;
			for(; cursor.moveToNext() ;){
				long bucketId = cursor.getLong(indexOfBucketId) ;
				String bucketName = cursor.getString(indexOfBucketDisplayName) ;
				int count = cursor.getInt(columncount) ;

				AlbumInfo album = new AlbumInfo() ; 
				album.setId(bucketId) ;
				album.setName(bucketName) ;
				album.setCount(count);
				albums.add(album) ;

			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CursorUtils.close(cursor);
		}

		return albums;

	}

	public static List<VideoInfo> queryVideos(Context context,long bucketId){

		List<VideoInfo> videos = new ArrayList<VideoInfo>() ;

		// _id, _data, title, _display_name, mime_type, bucket_id, bucket_display_name, _size, date_added, date_modified;
		String[] projection = new String[]{Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME, Media.MIME_TYPE, 
				Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.SIZE, Media.DATE_ADDED, Media.DATE_MODIFIED} ;

		ContentResolver resolver = context.getContentResolver() ;
		// The bucket id is bound as a string argument, and rows come ordered by date_added
		// ascending.
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projection, Media.BUCKET_ID+"=?",  
				new String[]{""+bucketId}, Media.DATE_ADDED+","+Media.DATE_ADDED) ;

		// _id, _data, title, _display_name, mime_type, bucket_id, bucket_display_name, _size, date_added, date_modified;
		try{
			int indexOf_Id = cursor.getColumnIndex(Media._ID) ;
			int indexOf_Data = cursor.getColumnIndex(Media.DATA) ;
			int indexOf_Title = cursor.getColumnIndex(Media.TITLE) ;
			int indexOf_DisplayName = cursor.getColumnIndex(Media.DISPLAY_NAME) ;
			int indexOf_MimeType = cursor.getColumnIndex(Media.MIME_TYPE) ;
			int indexOf_BucketId = cursor.getColumnIndex(Media.BUCKET_ID) ;
			int indexOf_BucketDisplayName = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME) ;
			int indexOf_Size = cursor.getColumnIndex(Media.SIZE) ;
			int indexOf_DateAdded = cursor.getColumnIndex(Media.DATE_ADDED) ;
			int indexOf_DateModified = cursor.getColumnIndex(Media.DATE_MODIFIED) ;
			for(; cursor.moveToNext() ;){
				long _id = cursor.getLong(indexOf_Id) ;
				String _data = cursor.getString(indexOf_Data);
				String _title = cursor.getString(indexOf_Title) ;
				String displayName = cursor.getString(indexOf_DisplayName) ;
				String mimeType = cursor.getString(indexOf_MimeType) ;
				long thisBucketId = cursor.getLong(indexOf_BucketId) ;
				String bucketName = cursor.getString(indexOf_BucketDisplayName) ;
				long size = cursor.getLong(indexOf_Size) ;
				long dateAdded = cursor.getLong(indexOf_DateAdded) ;
				long dataModified = cursor.getLong(indexOf_DateModified) ;

				VideoInfo video = new VideoInfo(); 
				video.setId(_id) ;
				video.setTitle(_title) ;
				video.setDisplayName(displayName);
				video.setPath(_data) ;
				video.setMimeType(mimeType) ;
				video.setBucketId(thisBucketId) ;
				video.setFolder(bucketName);
				video.setSize(size);
				video.setDateAdded(dateAdded);
				video.setDateModified(dataModified);

				videos.add(video) ;

			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CursorUtils.close(cursor);
		}

		return videos;
	}

	public static Bitmap loadThumbnail(Context context,long videoId){
		Bitmap videoBitmap = null ;
		BitmapFactory.Options options=new BitmapFactory.Options();
		if(videoId!=-1){
			// An inSampleSize of 2 decodes the mini thumbnail at half its width and height, a
			// quarter of the pixels. An id of -1, as findVideoIdByPath returns on no match, yields
			// null without querying.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			videoBitmap = Thumbnails.getThumbnail(context.getContentResolver(), videoId, Thumbnails.MINI_KIND, options) ;
		}
		return videoBitmap ;
	}

	public static void deleteVideo(Context context,long videoId){
		// Deletes the external video row with this _id; nothing is deleted when no row matches.
		context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_id="+videoId, null) ;
	}

}
