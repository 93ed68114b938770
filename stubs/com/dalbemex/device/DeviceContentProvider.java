package com.dalbemex.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's MediaStore provider (authority "media") and Contacts provider
 * (authority "com.android.contacts"), which the host (Robolectric) does not have. One in-memory
 * SQLite database holds the rows; queries are answered the way the platform providers build them,
 * as SELECT ... WHERE (selection) [ORDER BY sortOrder], so the tabs' GROUP BY selections work.
 * Rows are added through ContentResolver.insert. Register it in a test or run with
 * Robolectric.setupContentProvider(DeviceContentProvider.class, "media;com.android.contacts").
 */
public class DeviceContentProvider extends ContentProvider {
	private static final String MEDIA_COLUMNS = "_id integer primary key autoincrement, _data text, title text,"
			+ " _display_name text, mime_type text, _size integer, date_added integer, date_modified integer,"
			+ " datetaken integer, orientation integer, bucket_id integer, bucket_display_name text,"
			+ " album_id integer, album text, artist text, duration integer";
	private static final String PHONE_TYPE = "vnd.android.cursor.item/phone_v2";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table images (" + MEDIA_COLUMNS + ")");
				db.execSQL("create table video (" + MEDIA_COLUMNS + ")");
				db.execSQL("create table audio (" + MEDIA_COLUMNS + ")");
				db.execSQL("create table data (_id integer primary key autoincrement, contact_id integer,"
						+ " raw_contact_id integer, mimetype text, display_name text, sort_key text,"
						+ " photo_id integer, starred integer, data1 text, data2 integer, data3 text, data15 blob,"
						+ " account_name text, account_type text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * content://media/external/{images,video,audio}/media[/id], content://com.android.contacts/data[/phones][/id].
	 * Returns the table and the filter put before the caller's selection.
	 */
	private String[] target(Uri uri) {
		List<String> path = uri.getPathSegments();
		String table;
		String filter = null;
		int idIndex;
		if ("media".equals(uri.getAuthority())) {
			table = path.get(1);
			idIndex = 3;
		} else if (path.size() > 1 && "phones".equals(path.get(1))) {
			table = "data";
			filter = "mimetype='" + PHONE_TYPE + "'";
			idIndex = 2;
		} else {
			table = "data";
			idIndex = 1;
		}
		String id = null;
		if (path.size() > idIndex) {
			id = String.valueOf(Long.parseLong(path.get(idIndex)));
			filter = filter == null ? "_id=?" : filter + " and _id=?";
		}
		return new String[] { table, filter, id };
	}

	/** The uri's id, when it names one, comes first: its "?" stands before the caller's. */
	private static String[] args(String[] t, String[] selectionArgs) {
		if (t[2] == null) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = t[2];
		for (int i = 0; i < n; i++) {
			all[i + 1] = selectionArgs[i];
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] t = target(uri);
		StringBuilder sql = new StringBuilder("select ");
		if (projection == null) {
			sql.append('*');
		} else {
			for (int i = 0; i < projection.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(projection[i]);
			}
		}
		sql.append(" from ").append(t[0]);
		if (t[1] != null || selection != null) {
			sql.append(" where ");
			if (t[1] != null) {
				sql.append(t[1]).append(selection != null ? " and " : "");
			}
			if (selection != null) {
				sql.append('(').append(selection).append(')');
			}
		}
		if (sortOrder != null) {
			sql.append(" order by ").append(sortOrder);
		}
		Cursor c = helper.getReadableDatabase().rawQuery(sql.toString(), args(t, selectionArgs));
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] t = target(uri);
		if ("data".equals(t[0]) && t[1] != null && !values.containsKey("mimetype")) {
			values.put("mimetype", PHONE_TYPE);
		}
		if (values.containsKey("raw_contact_id") && !values.containsKey("contact_id")) {
			values.put("contact_id", values.getAsLong("raw_contact_id"));
		}
		long id = helper.getWritableDatabase().insert(t[0], null, values);
		if ("raw_contacts".equals(uri.getPathSegments().get(0))) {
			// a raw contact is a row of its own, and its id is also its contact's id
			helper.getWritableDatabase().execSQL("update data set contact_id=?, raw_contact_id=? where _id=?",
					new Object[] { id, id, id });
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		String where = t[1] == null ? selection : selection == null ? t[1] : t[1] + " and (" + selection + ")";
		int count = helper.getWritableDatabase().delete(t[0], where, args(t, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		String where = t[1] == null ? selection : selection == null ? t[1] : t[1] + " and (" + selection + ")";
		int count = helper.getWritableDatabase().update(t[0], values, where, args(t, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
