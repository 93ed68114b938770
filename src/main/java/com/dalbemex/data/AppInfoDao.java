/*
 * Keeps application records in the appinfo table and reads the cid list in restrict_user, all
 * through the DatabaseHelper connection. To write, replaceAll clears the table and refills it
 * through insertAll inside one outer transaction. To read, callers take a cursor from
 * queryAppInfoCursor and pass it to readAppInfos, which reads it by column position and closes it.
 */
package com.dalbemex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalbemex.share.activity.AppInfo;
import com.dalbemex.share.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppInfoDao {

	private static AppInfoDao instance;
	private SQLiteOpenHelper dbHelper;
	private static final Object LOCK = new Object();

	private AppInfoDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Builds the instance lazily under LOCK. Only the first call's Context is used; later
	 * arguments are ignored.
	 */
	public static AppInfoDao getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new AppInfoDao(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Positions 1 to 6 follow the select * column order of createAppInfoTable, with app_id at 0
	 * skipped, so reordering that schema would swap fields silently. Reading starts at the
	 * cursor's current position, and the cursor is closed afterwards.
	 */
	public ArrayList readAppInfos(Cursor c) {
		ArrayList infos = new ArrayList();

		while (c.moveToNext()) {

			AppInfo info = new AppInfo();
			info.setPath(c.getString(5)); // apk路径
			info.setApkFlag(c.getString(6)); // 是否为apk
			info.setVersionCodeText(c.getString(3)); // 版本号
			info.setLabel(c.getString(1)); // 应用名称
			info.setVersionName(c.getString(4)); // 版本名
			info.setPackageName(c.getString(2)); // 包名

			infos.add(info);
		}
		CursorUtils.closeCursor(c);
		return infos;
	}

	/**
	 * Returns every cid row, duplicates included. On any exception it logs and returns whatever
	 * was collected so far, possibly an empty list.
	 */
	public List getRestrictedUserCids() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("restrict_user");
		Cursor c = null;
		List cids = new ArrayList();
		try {
			c = db.rawQuery(sb.toString(), null);
			int index = c.getColumnIndex("cid");
			while (c.moveToNext()) {
				String cid = c.getString(index);
				cids.add(cid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(c);
		}

		return cids;
	}

	/**
	 * insertAll opens a nested transaction. If it fails, it ends without marking success, which
	 * rolls back this outer transaction too, so the delete is undone and the old rows remain.
	 */
	public void replaceAll(ArrayList list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from appinfo");
			insertAll(list);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void insertAll(List list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				AppInfo info = (AppInfo) iterator.next();
				String sql = "insert into appinfo"
						+ "(app_name,app_packagename,app_versioncode,app_versionname,app_apkpath,app_isapk) values(?,?,?,?,?,?)";

				Object[] args = new Object[] { info.getLabel(), info.getPackageName(), info.getVersionCodeText(), info.getVersionName(), info.getPath(), info.getApkFlag() };
				db.execSQL(sql, args);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The caller owns the returned cursor. readAppInfos consumes it and closes it.
	 */
	public Cursor queryAppInfoCursor(Context context) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from appinfo ");
		Cursor c = db.rawQuery(sb.toString(), null);
		return c;
	}
}
