/*
 * Static helpers over the MediaStore external audio table. They look up a song id by file path,
 * list albums with per-album track counts, and list an album's songs as MusicInfo objects. They
 * also delete a song by id and build 200x150 album-art thumbnails from art embedded in the audio
 * file. Query failures are caught and logged or ignored, so callers get -1, null or an empty list
 * instead of an exception.
 */
package com.dalbemex.share.music.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.dalbemex.share.music.activity.AlbumInfo;
import com.dalbemex.share.music.activity.MusicInfo;
import com.dalbemex.share.util.CursorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicQuery {
    public static final String TAG = MusicQuery.class.getSimpleName();

    /**
     * Matches the DATA column exactly against the given path and returns the first row's _ID, or
     * -1 when no row matches.
     */
    public static long getSongIdByPath(Context context, String path) {
        String[] columns = {
                BaseColumns._ID
        };
        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{path},
                null);
        try {
            // A null cursor throws here; the catch absorbs it, the finally skips closing, and the
            // method returns -1.
            if (cur.moveToNext()) {
                long id = cur.getLong(0);
                return id;
            }
        } catch (Exception e) {
            // Ignore db error
            e.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return -1;
    }

    /**
     * 获取Embedded专辑图片
     */
    public static Bitmap getEmbeddedArt(String path, Context context) throws IOException {
        Bitmap bitmap = null;
        // MediaMetadataRetriever exists only from API 10, so older devices skip extraction and get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                byte[] picture = mmr.getEmbeddedPicture();
                // With no embedded picture, getEmbeddedPicture gives null and picture.length
                // throws; the catch leaves bitmap null, so the method returns null.
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            } catch (Exception e) {
                // 无内嵌图片或读取失败
            } finally {
                // Must close mmr
                mmr.release();
            }
        }
        Bitmap thumb = null;
        if (null != bitmap) {
            // Scales and center-crops to 200 by 150; the full-size bitmap is then recycled to free
            // its pixels, and only the thumbnail is returned.
            thumb = ThumbnailUtils.extractThumbnail(bitmap, 200,
                    150);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return thumb;
    }


    /**
     * 查询专辑
     */
    public static List queryAlbums(Context context) {
        List albums = new ArrayList();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "count(" + MediaStore.Audio.AudioColumns.ALBUM_ID + ") as _count"};
        String order = MediaStore.Audio.AudioColumns.ALBUM;
        String sel = "1=1";
        // The resolver wraps the selection in parentheses, so this closes the one after 1=1,
        // appends GROUP BY album_id, and leaves ORDER BY (album open for the resolver's closing
        // parenthesis. With albums A (3 tracks) and B (1), the cursor holds two rows: A with 3,
        // then B with 1.
        String whereClause = sel + " ) group by (" + MediaStore.Audio.AudioColumns.ALBUM_ID
                + ") order by (" + order;
        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                whereClause,
                null,
                null);
        try {
            int col1Index = cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            int col2Index = cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            // If the grouped query fails, the catch logs the error and the list stays empty or
            // partly filled.
            int col3Index = cur.getColumnIndex("_count");
            while (cur.moveToNext()) {
                AlbumInfo info = new AlbumInfo();
                info.setId(cur.getLong(col1Index));
                info.setName(cur.getString(col2Index));
                info.setCount(cur.getInt(col3Index));
                albums.add(info);
            }
        } catch (Exception e) {
            // Ignore db error
            e.printStackTrace();
        } finally {
            CursorUtils.close(cur);
        }
        return albums;
    }

    /**
     * 查询专辑下的歌曲，按显示名和添加时间排序
     */
    public static List querySongsByAlbum(Context context, long albumId) {
        List songs = new ArrayList();
        String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED};
        // 按照显示名和添加时间来排序
        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME
                + "," + MediaStore.Audio.Media.DATE_ADDED;
        // Only rows whose ALBUM_ID equals the given id are returned; the id is passed as a bound
        // string argument.
        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.ALBUM_ID + "=?",
                new String[]{"" + albumId},
                sortOrder);
        try {
            int col0Index = cur.getColumnIndex(BaseColumns._ID);
            int col1Index = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            int col2Index = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int col3Index = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int col4Index = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int col5Index = cur.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
            int col6Index = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int col7Index = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int col8Index = cur.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int col9Index = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
            int col10Index = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

            String hash = null;
            while (cur.moveToNext()) {
                long id = cur.getLong(col0Index);
                String path = cur.getString(col1Index);
                String title = cur.getString(col2Index);
                String displayName = cur.getString(col3Index);
                String artist = cur.getString(col4Index);
                String mimeType = cur.getString(col5Index);
                long rowAlbumId = cur.getLong(col6Index);
                // The hash field receives the DISPLAY_NAME column, the same value stored as the
                // file name.
                hash = cur.getString(col7Index);
                long size = cur.getLong(col8Index);
                long dateAdded = cur.getLong(col9Index);
                long dateModified = cur.getLong(col10Index);
                MusicInfo info = new MusicInfo();
                info.setId(id);
                info.setTitle(title);
                info.setFileName(displayName);
                info.setArtist(artist);
                info.setPath(path);
                info.setMimeType(mimeType);
                info.setAlbumId(rowAlbumId);
                info.setHash(hash);
                info.setFileSize(size);
                info.setDateAdded(dateAdded);
                info.setDateModified(dateModified);
                songs.add(info);
            }
        } catch (Exception e) {
            // Ignore db error
            e.printStackTrace();
        } finally {
            CursorUtils.close(cur);
        }
        return songs;
    }


    /**
     * Same thumbnail extraction as getEmbeddedArt, but it starts from a MediaStore id. It resolves
     * the file path first and returns null when the id has no row.
     */
    public static Bitmap getAlbumArt(Context context, long audioId) {
        Bitmap bitmap = null;
        String songPath = getSongPath(context, audioId);
        if (songPath == null) {
            return null;
        }
        File audioFile = new File(songPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(audioFile.getPath());
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                byte[] picture = mmr.getEmbeddedPicture();
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            } catch (Exception e) {
                // 无内嵌图片或读取失败
            } finally {
                // Must close mmr
                try {
                    // Here release's IOException is caught, so this method declares no checked
                    // exception, unlike getEmbeddedArt.
                    mmr.release();
                } catch (IOException e) {
                }
            }
        }
        Bitmap thumb = null;
        if (null != bitmap) {
            thumb = ThumbnailUtils.extractThumbnail(bitmap, 200,
                    150);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return thumb;
    }

    /**
     * 删除歌曲
     */
    public static void deleteSong(Context context, long musicId) {
        // The id is a long concatenated into the where clause, which removes the row with that _ID
        // from the external audio table.
        context.getContentResolver().delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns._ID + "=" + musicId, null);
    }

    /**
     * 获取歌曲的存储路径
     */
    private static String getSongPath(Context context, long audioId) {
        // Returns the DATA path of the first row with the given _ID, or null when nothing matches
        // or the query fails.
        String audioPath = null;
        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA},
                BaseColumns._ID + " =? ",
                new String[]{String.valueOf(audioId)},
                null);
        try {
            if (cur.moveToNext()) {
                int index = cur.getColumnIndex(
                        MediaStore.MediaColumns.DATA);
                audioPath = cur.getString(index);
            }
        } catch (Exception e) {
            // Ignore db error
        } finally {
            CursorUtils.close(cur);
        }
        return audioPath;
    }
}
