/*
 * Records outgoing share messages in send_file and reads them back as RecordInfo objects through
 * the DatabaseHelper connection. saveSendFile flattens a ShareRequest into one row, choosing
 * fields by its type string, and adds the location held by SocketServiceFacade when there is one.
 * findByMsgId maps the first row with a given message id back into a RecordInfo, and deleteByMsgId
 * removes every row with that id. Nothing stops two rows from sharing a msg_id.
 */
package com.dalbemex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.model.RecordInfo;
import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.mina.client.service.ContactMessage;
import com.dalbemex.mina.client.service.MusicMessage;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.mina.client.service.ShareRequest;
import com.dalbemex.mina.client.service.VideoMessage;
import com.dalbemex.share.util.CursorUtils;
import com.dalbemex.share.util.StringUtils;

/**
 * 写入发送文件信息
 * 
 */
public class SendFileDao {

	/**
	 * volatile plus LOCK make getInstance build exactly one SendFileDao. The Context from the
	 * first call is the one kept.
	 */
	private static volatile SendFileDao instance;
	private SQLiteOpenHelper dbHelper;
	private static final Object LOCK = new Object();

	private SendFileDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static SendFileDao getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new SendFileDao(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Returns null when no row matches. With duplicate msg_id rows only the first row the cursor
	 * yields is read, and with no ORDER BY, SQLite does not fix which row that is.
	 */
	public RecordInfo findByMsgId(String msgId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append("send_file").append(" where ").append("msg_id").append("=?");
		Cursor c = db.rawQuery(sb.toString(), new String[] { msgId });
		// Indexes are looked up once, before moving the cursor. They depend only on the select *
		// column list, so they hold for any row.
		int id_index = c.getColumnIndex("_id");
		int category_index = c.getColumnIndex("category");
		int name_index = c.getColumnIndex("name");
		int package_name_index = c.getColumnIndex("package_name");
		int version_name_index = c.getColumnIndex("version_name");
		int version_code_index = c.getColumnIndex("version_code");

		int store_path_index = c.getColumnIndex("store_path");
		int tel_index = c.getColumnIndex("tel");
		int email_index = c.getColumnIndex("email");
		int file_size_index = c.getColumnIndex("file_size");

		int contact_id_index = c.getColumnIndex("contact_id");
		int place_index = c.getColumnIndex("place");
		int longitude_index = c.getColumnIndex("longitude");
		int latitude_index = c.getColumnIndex("latitude");

		c.getColumnIndex("msg_id");
		int img_id_index = c.getColumnIndex("img_id");

		RecordInfo info = null;

		if (c.moveToNext()) {

			// getLong and getInt turn NULL into 0, so a missing file_size, contact_id or img_id
			// comes back as 0 rather than null, even in a Long field.
			long id = c.getLong(id_index);
			String category = c.getString(category_index);
			String name = c.getString(name_index);
			String packageName = c.getString(package_name_index);
			String version_name = c.getString(version_name_index);
			int version_code = c.getInt(version_code_index);
			String storePath = c.getString(store_path_index);
			String tel = c.getString(tel_index);
			String email = c.getString(email_index);
			Long file_size = c.getLong(file_size_index);

			Long contact_id = c.getLong(contact_id_index);
			String place = c.getString(place_index);
			// Only the coordinates check isNull first, so rows saved without a location keep null.
			// Stored text such as '121.47' is parsed by getDouble.
			Double longitude = c.isNull(longitude_index) ? null : c.getDouble(longitude_index);
			Double latitude = c.isNull(latitude_index) ? null : c.getDouble(latitude_index);

			long img_id = c.getLong(img_id_index);

			info = new RecordInfo();
			info.id = id;
			info.category = category;
			info.name = name;
			info.packageName = packageName;
			info.versionName = version_name;
			info.versionCode = version_code;

			info.storePath = storePath;

			// Taken from the argument rather than the row; the two are the same text, because the
			// equality match on the TEXT column selected this row.
			info.msgId = msgId;
			info.tel = tel;
			info.email = email;
			info.fileSize = file_size;

			info.contactId = contact_id;
			info.place = place;
			info.longitude = longitude;
			info.latitude = latitude;

			info.imgId = img_id;

		}
		CursorUtils.closeCursor(c);
		return info;
	}

	/**
	 * Column meaning depends on category. For example, contact rows keep getContactId in tel and
	 * getDisplayName in email, and every known category stores getFileSize in file_size.
	 * findByMsgId returns these values under the column names.
	 */
	public void saveSendFile(Context cxt, ShareRequest msg) {
		String send_file_msg_id = msg.getMessageId();
		String send_file_category = msg.getType();
		String send_file_name = msg.getFileName();

		String send_file_package_name = null;
		String send_file_version_name = null;
		int send_file_version_code = 0;
		String send_file_store_path = null;
		String send_file_tel = null;
		String send_file_email = null;
		long send_file_file_size = 0;
		// This String goes into an INTEGER column. SQLite stores it as a number when it looks like
		// one (for example '17' becomes 17), and findByMsgId reads it with getLong.
		String send_file_contact_id = null;
		String send_file_place = null;
		Double send_file_longitude = null;
		Double send_file_latitude = null;
		long send_file_img_id = 0;

		// Each cast relies on getType naming the matching message subclass; a mismatch throws
		// ClassCastException. An unknown category stores only category, name, msg_id, createdon,
		// any location fields and default zeros or nulls.
		if ("app".equals(send_file_category)) {
			AppMessage app_Message = (AppMessage) msg;
			send_file_package_name = app_Message.getPackageName();
			send_file_version_name = app_Message.getVersionName();
			send_file_version_code = app_Message.getVersion();
			send_file_store_path = app_Message.getApkPath();
			send_file_file_size = app_Message.getFileSize();
		} else if ("contact".equals(send_file_category)) {
			ContactMessage contactMessage = (ContactMessage) msg;
			send_file_tel = contactMessage.getContactId();
			send_file_email = contactMessage.getDisplayName();
			send_file_file_size = contactMessage.getFileSize();
			send_file_store_path = contactMessage.getAvatar();
			send_file_contact_id = contactMessage.getContactId();
		} else if ("picture".equals(send_file_category)) {
			PictureMessage picMessage = (PictureMessage) msg;

			send_file_store_path = picMessage.getFilePath();
			send_file_file_size = picMessage.getFileSize();
			send_file_img_id = picMessage.getMediaId();
		} else if ("music".equals(send_file_category)) {
			MusicMessage musicMessage = (MusicMessage) msg;

			send_file_store_path = musicMessage.getFilePath();
			send_file_file_size = musicMessage.getFileSize();
			send_file_img_id = musicMessage.getMediaId();
		} else if ("video".equals(send_file_category)) {
			VideoMessage videoMessage = (VideoMessage) msg;
			send_file_store_path = videoMessage.getFilePath();
			send_file_file_size = videoMessage.getFileSize();
			send_file_img_id = videoMessage.getMediaId();
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// The location fields stay null unless the facade holds both an address record and a
		// Location. In that case place is the formatted address, and the coordinates become
		// Doubles that send_file keeps as text.
		if (SocketServiceFacade.getLocationAddress() != null && SocketServiceFacade.getLocationAddress().location != null) {
			Location location = SocketServiceFacade.getLocationAddress().location;
			send_file_place = StringUtils.formatAddress(SocketServiceFacade.getLocationAddress().address);

			send_file_latitude = location.getLatitude();
			send_file_longitude = location.getLongitude();
		}

		ContentValues cv = new ContentValues();
		cv.put("category", send_file_category);
		cv.put("name", send_file_name);
		cv.put("package_name", send_file_package_name);
		cv.put("version_name", send_file_version_name);
		cv.put("version_code", send_file_version_code);
		cv.put("store_path", send_file_store_path);
		cv.put("tel", send_file_tel);
		cv.put("email", send_file_email);
		cv.put("file_size", send_file_file_size);

		// Wall-clock milliseconds at the moment of saving, not a time carried by the message.
		cv.put("createdon", System.currentTimeMillis());
		cv.put("msg_id", send_file_msg_id);

		cv.put("contact_id", send_file_contact_id);
		cv.put("place", send_file_place);
		cv.put("longitude", send_file_longitude);
		cv.put("latitude", send_file_latitude);

		cv.put("img_id", send_file_img_id);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing. This method returns
		// nothing, so a caller that needs the row must fetch it with findByMsgId.
		db.insert("send_file", null, cv);
	}

	/**
	 * Deletes every row with this msg_id, duplicates included. The + "" turns a null msgId into
	 * the text "null", so a null argument deletes only rows whose msg_id is that text instead of
	 * failing at bind time.
	 */
	public void deleteByMsgId(String msgId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("send_file", "msg_id=?", new String[] { msgId + "" });
	}
}
