/*
 * Stores and reads records of received transfers in the SQLite table received_file, through one
 * shared instance whose helper comes from DatabaseHelper. saveReceivedItem inserts a row for a
 * finished DownloadInfo and passes the new row's _id to a ReceiveSuccessNotifier on a new thread.
 * getLatestByMsgId, getAll and deleteByMsgId key on that _id, while getByMsgId and
 * loadImageIdByMsgId match the msg_id column. The readers copy columns onto a TransferInfo, and
 * getLatestByMsgId and getAll also fill a missing media id and save it back, compare app versions
 * with the PackageManager, and add time, size, distance and place labels. The two load methods
 * copy a stored path and media id into a DownloadInfo, and checkAppVersion flags one against the
 * installed package.
 */
package com.dalbemex.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.music.media.MusicQuery;
import com.dalbemex.share.picture.media.MediaQuery;
import com.dalbemex.share.util.CursorUtils;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every query targets the received_file table; callers reach the object only through getInstance,
 * since the constructor is private.
 */
public class ReceivedFileDao {
	/**
	 * Shared helper, opened writable by the readers that may update image_id and readable by the
	 * two load methods.
	 */
	private SQLiteOpenHelper helper;
	/**
	 * Guards only the first creation in getInstance; being static, it is shared by all callers.
	 */
	private static final Object lock = new Object();
	/**
	 * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
	 * built object with its helper set.
	 */
	private static volatile ReceivedFileDao instance;

	private ReceivedFileDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Double-checked creation: the outer check skips locking once the instance exists, and the
	 * inner one stops two threads that both saw null from building two objects. Only the first
	 * caller's context reaches DatabaseHelper; later context arguments are ignored.
	 */
	public static ReceivedFileDao getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ReceivedFileDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Builds a TransferInfo from a row whose msg_id equals id, or returns null when none matches
	 * or reading fails. Unlike getLatestByMsgId it adds no media id, install flags or labels, and
	 * it keeps an empty send_place as the description. The query sets no order, so if several rows
	 * share the msg_id, the first one the cursor yields is used.
	 */
	public TransferInfo getByMsgId(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		// The id is a long, so concatenating it gives only digits and an optional minus sign; 42
		// gives "where msg_id=42".
		builder.append("select * from  ").append("received_file").append(" where msg_id=" + id + "");
		Cursor cursor = db.rawQuery(builder.toString(), null);
		// The query and these index lookups run before the try, so a failure here reaches the
		// caller instead of being printed and turned into null.
		int id_Index = cursor.getColumnIndex("_id");
		int category_Index = cursor.getColumnIndex("category");
		int name_Index = cursor.getColumnIndex("name");
		int package_name_Index = cursor.getColumnIndex("package_name");
		int version_name_Index = cursor.getColumnIndex("version_name");
		int version_code_Index = cursor.getColumnIndex("version_code");
		int tel_Index = cursor.getColumnIndex("tel");
		int email_Index = cursor.getColumnIndex("email");
		int store_path_Index = cursor.getColumnIndex("store_path");
		int file_size_Index = cursor.getColumnIndex("file_size");
		int createdon_Index = cursor.getColumnIndex("createdon");
		int sender_cid_Index = cursor.getColumnIndex("sender_cid");
		int sender_name_Index = cursor.getColumnIndex("sender_name");
		int send_place_Index = cursor.getColumnIndex("send_place");
		int send_time_Index = cursor.getColumnIndex("send_time");
		int send_longitude_Index = cursor.getColumnIndex("send_longitude");
		int send_latitude_Index = cursor.getColumnIndex("send_latitude");
		int image_id_Index = cursor.getColumnIndex("image_id");
		cursor.getColumnIndex("msg_id");
		int msg_id_str_Index = cursor.getColumnIndex("msg_id_str");
		int ext_Index = cursor.getColumnIndex("ext");
		int contact_id_Index = cursor.getColumnIndex("contact_id");
		int sender_photo_url_Index = cursor.getColumnIndex("sender_photo_url");
		int information_Index = cursor.getColumnIndex("information");
		int short_information_Index = cursor.getColumnIndex("short_information");
		try {
			// The body returns on its first pass, so the loop reads at most one row.
			while (cursor.moveToNext()) {
				long _id = cursor.getLong(id_Index);
				String category = cursor.getString(category_Index);
				String name = cursor.getString(name_Index);
				String package_name = cursor.getString(package_name_Index);
				String version_name = cursor.getString(version_name_Index);
				int version_code = cursor.getInt(version_code_Index);
				String tel = cursor.getString(tel_Index);
				String email = cursor.getString(email_Index);
				String store_path = cursor.getString(store_path_Index);
				long file_size = cursor.getLong(file_size_Index);
				long createdon = cursor.getLong(createdon_Index);
				String sender_cid = cursor.getString(sender_cid_Index);
				String sender_name = cursor.getString(sender_name_Index);
				String send_place = cursor.getString(send_place_Index);
				long send_time = cursor.getLong(send_time_Index);
				double send_longitude = cursor.getDouble(send_longitude_Index);
				double send_latitude = cursor.getDouble(send_latitude_Index);
				cursor.getLong(image_id_Index);
				String msg_id_str = cursor.getString(msg_id_str_Index);
				long contact_id = cursor.getLong(contact_id_Index);
				String ext = cursor.getString(ext_Index);
				String sender_photo_url = cursor.getString(sender_photo_url_Index);
				String information = cursor.getString(information_Index);
				String short_information = cursor.getString(short_information_Index);
				TransferInfo item = new TransferInfo();
				item.setId(_id);
				item.setCategory(category);
				item.setName(name);
				item.setPackageName(package_name);
				item.setVersionName(version_name);
				item.setVersionCode(version_code);
				item.setTel(tel);
				item.setEmail(email);
				item.setStorePath(store_path);
				item.setFileLength(file_size);
				item.setCreatedOn(createdon);
				item.setSenderCid(sender_cid);
				item.setSenderName(sender_name);
				item.setDescription(send_place);
				item.setSendTime(send_time);
				item.setLongitude(send_longitude);
				item.setLatitude(send_latitude);
				// The msg id comes from the argument, which equals the matched column.
				item.setMsgId(id);
				item.setMsgIdStr(msg_id_str);
				item.setExt(ext);
				item.senderPhotoUrl = sender_photo_url;
				item.setInformation(information);
				item.setShortInformation(short_information);
				// Only a positive contact_id is copied; 0 or a negative value leaves the
				// TransferInfo default in place.
				if (contact_id > 0) {
					item.setContactId(contact_id);
				}
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path out of the try, including the early return inside the loop.
			CursorUtils.closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Returns the row with the given _id, enriched with media id, install state, time and size
	 * labels, distance and place. Returns null when no row matches or reading fails.
	 */
	public TransferInfo getLatestByMsgId(Context context, long id) {
		// Opened writable because the media-id branches below update the row while its cursor is
		// still open.
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder builder = new StringBuilder();
		// The id is the row's _id, as RECEIVED_SUCCESS carries it.
		builder.append("select * from  ").append("received_file").append(" where ")
				.append("_id").append("=? order by ").append("_id")
				.append(" desc limit 1");
		// Here the id is bound as a selection argument, not concatenated into the SQL text.
		Cursor cursor = db.rawQuery(builder.toString(), new String[] { id + "" });
		int id_Index = cursor.getColumnIndex("_id");
		int category_Index = cursor.getColumnIndex("category");
		int name_Index = cursor.getColumnIndex("name");
		int package_name_Index = cursor.getColumnIndex("package_name");
		int version_name_Index = cursor.getColumnIndex("version_name");
		int version_code_Index = cursor.getColumnIndex("version_code");
		int tel_Index = cursor.getColumnIndex("tel");
		int email_Index = cursor.getColumnIndex("email");
		int store_path_Index = cursor.getColumnIndex("store_path");
		int file_size_Index = cursor.getColumnIndex("file_size");
		int createdon_Index = cursor.getColumnIndex("createdon");
		int sender_cid_Index = cursor.getColumnIndex("sender_cid");
		int sender_name_Index = cursor.getColumnIndex("sender_name");
		int send_place_Index = cursor.getColumnIndex("send_place");
		int send_time_Index = cursor.getColumnIndex("send_time");
		int send_longitude_Index = cursor.getColumnIndex("send_longitude");
		int send_latitude_Index = cursor.getColumnIndex("send_latitude");
		int image_id_Index = cursor.getColumnIndex("image_id");
		cursor.getColumnIndex("msg_id");
		int msg_id_str_Index = cursor.getColumnIndex("msg_id_str");
		int ext_Index = cursor.getColumnIndex("ext");
		int contact_id_Index = cursor.getColumnIndex("contact_id");
		int sender_photo_url_Index = cursor.getColumnIndex("sender_photo_url");
		int information_Index = cursor.getColumnIndex("information");
		int short_information_Index = cursor.getColumnIndex("short_information");
		try {
			// Because of limit 1 there is at most one row, and the body returns on its first pass.
			while (cursor.moveToNext()) {
				long _id = cursor.getLong(id_Index);
				String category = cursor.getString(category_Index);
				String name = cursor.getString(name_Index);
				String package_name = cursor.getString(package_name_Index);
				String version_name = cursor.getString(version_name_Index);
				int version_code = cursor.getInt(version_code_Index);
				String tel = cursor.getString(tel_Index);
				String email = cursor.getString(email_Index);
				String store_path = cursor.getString(store_path_Index);
				long file_size = cursor.getLong(file_size_Index);
				long createdon = cursor.getLong(createdon_Index);
				String sender_cid = cursor.getString(sender_cid_Index);
				String sender_name = cursor.getString(sender_name_Index);
				String send_place = cursor.getString(send_place_Index);
				long send_time = cursor.getLong(send_time_Index);
				double send_longitude = cursor.getDouble(send_longitude_Index);
				double send_latitude = cursor.getDouble(send_latitude_Index);
				long image_id = cursor.getLong(image_id_Index);
				String msg_id_str = cursor.getString(msg_id_str_Index);
				long contact_id = cursor.getLong(contact_id_Index);
				String ext = cursor.getString(ext_Index);
				String sender_photo_url = cursor.getString(sender_photo_url_Index);
				String information = cursor.getString(information_Index);
				String short_information = cursor.getString(short_information_Index);

				TransferInfo item = new TransferInfo();
				item.setId(_id);
				item.setCategory(category);
				item.setName(name);
				item.setPackageName(package_name);
				item.setVersionName(version_name);
				item.setVersionCode(version_code);
				item.setTel(tel);
				item.setEmail(email);
				item.setStorePath(store_path);
				item.setFileLength(file_size);
				item.setCreatedOn(createdon);
				item.setSenderCid(sender_cid);
				item.setSenderName(sender_name);
				item.setDescription(send_place);
				item.setSendTime(send_time);
				item.setLongitude(send_longitude);
				item.setLatitude(send_latitude);
				// msg_id is read from the row here, because the argument is the _id, not the msg
				// id.
				item.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
				item.setMsgIdStr(msg_id_str);
				item.setExt(ext);
				item.senderPhotoUrl = sender_photo_url;
				item.setInformation(information);
				item.setShortInformation(short_information);
				if (contact_id > 0) {
					item.setContactId(contact_id);
				}
				// a missing media id is looked up from the stored file and saved back
				if ("picture".equals(category)) {
					// Both 0 and -1 count as missing. A picture row with image_id 0 triggers
					// findImageId and an update, while 57 is copied as is. Whatever the lookup
					// returns is stored, so a result of 0 or -1 makes the next read look it up
					// again.
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = MediaQuery.findImageId(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("music".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = MusicQuery.getSongIdByPath(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("video".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = com.dalbemex.share.video.media.MediaQuery.findVideoIdByPath(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("file".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						// File rows use FileUtils.getVideoId on the same path, and its result goes
						// into the same image_id column as the other categories.
						long video_id = FileUtils.getVideoId(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("app".equals(category)) {
					// App rows get no media id; they are flagged from the installed package
					// instead.
					PackageInfo installedApp = null;
					// getPackageInfo throws when the package is unknown. The exception is dropped,
					// so installedApp stays null and neither olderInstalled nor sameOrNewerInstalled is set.
					// GET_UNINSTALLED_PACKAGES also reports packages that were removed with their
					// data kept.
					try {
						installedApp = context.getPackageManager().getPackageInfo(item.getPackageName(),
								PackageManager.GET_UNINSTALLED_PACKAGES);
					} catch (Exception e) {
					}
					if (installedApp != null) {
						// A lower installed version means an update is needed; an equal or higher
						// one counts as installed. Installed 5 with received 7 sets olderInstalled;
						// installed 7 or 8 sets sameOrNewerInstalled.
						if (installedApp.versionCode < item.getVersionCode()) {
							item.olderInstalled = true;
						} else {
							item.sameOrNewerInstalled = true;
						}
					}
				}
				// The time label is set only when getSendTime() is positive. It is built from
				// send_time at minute precision, without seconds.
				if (item.getSendTime() > 0) {
					final Date date = new Date();
					date.setTime(send_time);
					item.timeText = StringUtils.formatDate(date, "yyyy-MM-dd HH:mm");
				}
				// sizeText is set for every row, including a file_size of 0.
				item.sizeText = FileHelper.formatSize(file_size);
				// The distance needs a location address from the service, a non-null location in
				// it, and non-zero sender longitude and latitude. A sender lying exactly on the
				// equator or the prime meridian therefore gets no distance and no placeText.
				if (SocketServiceFacade.getLocationAddress() != null) {
					Location location = SocketServiceFacade.getLocationAddress().location;
					double distanceValue = 0;
					if (location != null && send_longitude != 0 && send_latitude != 0) {
						// Both points are passed latitude first, then longitude, in the order
						// vincentyDistance takes them.
						distanceValue = StringUtils.vincentyDistance(send_latitude, send_longitude,
								location.getLatitude(), location.getLongitude());
						// The cast truncates toward zero, so 1234.9 is stored as 1234.
						item.setDistance(Long.valueOf((long) distanceValue));
						item.placeText = StringUtils.formatDistance(context, item.getDistance());
					}
				}
				// The fallback replaces only an empty send_place and leaves placeText alone; a
				// null or "" description becomes the unknow_place string.
				if (StringUtils.isEmpty(item.getDescription())) {
					final String unknowMessage = context.getString(R.string.unknow_place);
					item.setDescription(unknowMessage);
				}
				return item;
			}
		} catch (Exception e) {
			// A failure anywhere in the row, including a media lookup or the update, is printed,
			// and the method falls through to return null.
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Inserts one row for a finished download, then starts a ReceiveSuccessNotifier on a new
	 * thread with the new row's _id, so the caller does not wait for it.
	 */
	public void saveReceivedItem(Context context, DownloadInfo statusItem, String shortInformation, String information) {
		// Read from getFullPath() before the insert and passed unchanged to the notifier; it is
		// not stored in the row.
		String from_cid = statusItem.getFullPath();
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues insertValue = new ContentValues();
		insertValue.put("category", statusItem.getCategory());
		insertValue.put("name", statusItem.getDisplayName());
		insertValue.put("package_name", statusItem.getPackageName());
		insertValue.put("version_name", statusItem.getVersionName());
		// version_code holds getPriority(), the same value that checkAppVersion and
		// loadImageIdByItem compare against.
		insertValue.put("version_code", statusItem.getPriority());
		// A save dir "dir" and file name "a.apk" give "dir/a.apk" on Android, where File.separator
		// is "/".
		insertValue.put("store_path", statusItem.getSaveDir() + File.separator + statusItem.getFileName());
		insertValue.put("tel", statusItem.getTel());
		insertValue.put("email", statusItem.getEmail());
		insertValue.put("file_size", statusItem.getTotalSize());
		// createdon is the local insert time in milliseconds, kept apart from send_time, which
		// comes from the DownloadInfo.
		insertValue.put("createdon", System.currentTimeMillis());
		insertValue.put("sender_cid", statusItem.getSenderSerial());
		// name and sender_name both come from getDisplayName(), so the two columns hold the same
		// text.
		insertValue.put("sender_name", statusItem.getDisplayName());
		insertValue.put("send_place", statusItem.getSendPlace());
		insertValue.put("send_time", statusItem.getSendTime());
		insertValue.put("send_longitude", statusItem.getLongitude());
		insertValue.put("send_latitude", statusItem.getLatitude());
		// The numeric id fills msg_id, which getByMsgId and loadImageIdByMsgId match; the string
		// id from getId() fills msg_id_str.
		insertValue.put("msg_id", statusItem.getNumericMsgId());
		insertValue.put("msg_id_str", statusItem.getId());
		insertValue.put("ext", statusItem.getExt());
		insertValue.put("sender_photo_url", statusItem.senderPhotoUrl);
		insertValue.put("contact_id", statusItem.getContactId());
		// A null argument leaves the column out of the insert, so it takes the table's default
		// instead of an explicit value.
		if (information != null) {
			insertValue.put("information", information);
		}
		if (shortInformation != null) {
			insertValue.put("short_information", shortInformation);
		}
		db.insert("received_file", null, insertValue);
		// last_insert_rowid() reports the rowid of the latest insert on this connection. Selecting
		// it from received_file yields one identical value per table row, and only the first is
		// read.
		Cursor c = db.rawQuery("select last_insert_rowid() from received_file", null);
		// The id stays 0 when the query returns no row.
		long id = 0;
		if (c.moveToNext()) {
			id = c.getLong(0);
		}
		CursorUtils.closeCursor(c);
		// Starts only after insert has returned, so the row is already in the table when the
		// notifier receives its _id, the DownloadInfo, the earlier full path and the context.
		new Thread(new ReceiveSuccessNotifier(this, statusItem, id, from_cid, context)).start();
	}

	/**
	 * Sets autoStart (update needed) or resumable (installed) on an app item by the same rule the readers use. The package
	 * name comes from getPackageName() and the received version from getPriority(). Null and non-app
	 * items are left untouched.
	 */
	public void checkAppVersion(PackageManager pm, DownloadInfo item) {
		if (item != null && "app".equals(item.getCategory())) {
			PackageInfo installedApp = null;
			try {
				// This is the same lookup the readers use. An unknown package is swallowed, and
				// neither flag is set.
				installedApp = pm.getPackageInfo(item.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (Exception e) {
			}
			if (installedApp != null) {
				// getPriority() is unboxed outside the try, so once the package is found a null
				// priority throws to the caller. For example, installed version 3 with priority 4
				// sets autoStart, while installed 4 or 5 sets resumable.
				int addressSize = item.getPriority().intValue();
				int versionCode = installedApp.versionCode;
				if (versionCode < addressSize) {
					item.autoStart = true;
				} else {
					item.resumable = true;
				}
			}
		}
	}

	/**
	 * Builds a TransferInfo for each row, highest _id first, with the same media-id, install,
	 * time, size, distance and place handling as getLatestByMsgId. It never returns null: an empty
	 * table or a failure before the first row gives an empty list.
	 */
	public List getAll(Context context) {
		// Fetched once and reused for every app row in the loop.
		PackageManager pm = context.getPackageManager();
		List list = null;
		StringBuilder tableBuilder = new StringBuilder();
		tableBuilder.append(" from  ").append("received_file");
		StringBuilder builder = new StringBuilder();
		builder.append(" select * ").append(tableBuilder.toString()).append(" order by ").append("_id")
				.append(" desc");
		list = new ArrayList();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Unlike the single-row readers, the query and index lookups sit inside the try, so
			// their failures are printed instead of thrown.
			cursor = db.rawQuery(builder.toString(), null);
			int id_Index = cursor.getColumnIndex("_id");
			int category_Index = cursor.getColumnIndex("category");
			int name_Index = cursor.getColumnIndex("name");
			int package_name_Index = cursor.getColumnIndex("package_name");
			int version_name_Index = cursor.getColumnIndex("version_name");
			int version_code_Index = cursor.getColumnIndex("version_code");
			int tel_Index = cursor.getColumnIndex("tel");
			int email_Index = cursor.getColumnIndex("email");
			int store_path_Index = cursor.getColumnIndex("store_path");
			int file_size_Index = cursor.getColumnIndex("file_size");
			int createdon_Index = cursor.getColumnIndex("createdon");
			int sender_cid_Index = cursor.getColumnIndex("sender_cid");
			int sender_name_Index = cursor.getColumnIndex("sender_name");
			int send_place_Index = cursor.getColumnIndex("send_place");
			int send_time_Index = cursor.getColumnIndex("send_time");
			int send_longitude_Index = cursor.getColumnIndex("send_longitude");
			int send_latitude_Index = cursor.getColumnIndex("send_latitude");
			int image_id_Index = cursor.getColumnIndex("image_id");
			int msg_id_Index = cursor.getColumnIndex("msg_id");
			int msg_id_str_Index = cursor.getColumnIndex("msg_id_str");
			int contact_id_Index = cursor.getColumnIndex("contact_id");
			int ext_Index = cursor.getColumnIndex("ext");
			int sender_photo_url_Index = cursor.getColumnIndex("sender_photo_url");
			int information_Index = cursor.getColumnIndex("information");
			int short_information_Index = cursor.getColumnIndex("short_information");
			// An exception on any row ends the loop, and the items added before it are still
			// returned.
			while (cursor.moveToNext()) {
				long _id = cursor.getLong(id_Index);
				String category = cursor.getString(category_Index);
				String name = cursor.getString(name_Index);
				String package_name = cursor.getString(package_name_Index);
				String version_name = cursor.getString(version_name_Index);
				int version_code = cursor.getInt(version_code_Index);
				String tel = cursor.getString(tel_Index);
				String email = cursor.getString(email_Index);
				String store_path = cursor.getString(store_path_Index);
				long file_size = cursor.getLong(file_size_Index);
				long createdon = cursor.getLong(createdon_Index);
				String sender_cid = cursor.getString(sender_cid_Index);
				String sender_name = cursor.getString(sender_name_Index);
				String send_place = cursor.getString(send_place_Index);
				long send_time = cursor.getLong(send_time_Index);
				double send_longitude = cursor.getDouble(send_longitude_Index);
				double send_latitude = cursor.getDouble(send_latitude_Index);
				long image_id = cursor.getLong(image_id_Index);
				long msg_id = cursor.getLong(msg_id_Index);
				String msg_id_str = cursor.getString(msg_id_str_Index);
				Long contact_id = cursor.getLong(contact_id_Index);
				String ext = cursor.getString(ext_Index);
				String sender_photo_url = cursor.getString(sender_photo_url_Index);
				String information = cursor.getString(information_Index);
				String short_information = cursor.getString(short_information_Index);

				TransferInfo item = new TransferInfo();
				item.setId(_id);
				item.setCategory(category);
				item.setName(name);
				item.setPackageName(package_name);
				item.setVersionName(version_name);
				item.setVersionCode(version_code);
				item.setTel(tel);
				item.setEmail(email);
				item.setStorePath(store_path);
				item.setFileLength(file_size);
				item.setCreatedOn(createdon);
				item.setSenderCid(sender_cid);
				item.setSenderName(sender_name);
				item.setDescription(send_place);
				item.setSendTime(send_time);
				item.setLongitude(send_longitude);
				item.setLatitude(send_latitude);
				item.setMsgId(msg_id);
				item.setMsgIdStr(msg_id_str);
				// contact_id is boxed and set every time, so 0 is copied too; the single-row
				// readers skip values that are not positive.
				item.setContactId(contact_id);
				item.setExt(ext);
				item.senderPhotoUrl = sender_photo_url;
				item.setInformation(information);
				item.setShortInformation(short_information);
				// a missing media id is looked up from the stored file and saved back
				if ("picture".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = MediaQuery.findImageId(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("music".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = MusicQuery.getSongIdByPath(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("video".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = com.dalbemex.share.video.media.MediaQuery.findVideoIdByPath(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("file".equals(category)) {
					if (image_id != 0 && image_id != -1) {
						item.setImageId(image_id);
					} else {
						long video_id = FileUtils.getVideoId(context, item.getFilePath());
						item.setImageId(video_id);
						ContentValues insertValue = new ContentValues();
						insertValue.put("image_id", video_id);
						db.update("received_file", insertValue, "_id=?",
								new String[] { item.getId() + "" });
					}
				} else if ("app".equals(category)) {
					PackageInfo installedApp = null;
					try {
						installedApp = pm.getPackageInfo(item.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
					} catch (Exception e) {
					}
					if (installedApp != null) {
						if (installedApp.versionCode < item.getVersionCode()) {
							item.olderInstalled = true;
						} else {
							item.sameOrNewerInstalled = true;
						}
					}
				}
				if (item.getSendTime() > 0) {
					final Date date = new Date();
					date.setTime(send_time);
					item.timeText = StringUtils.formatDate(date, "yyyy-MM-dd HH:mm");
				}
				item.sizeText = FileHelper.formatSize(file_size);
				if (SocketServiceFacade.getLocationAddress() != null) {
					Location location = SocketServiceFacade.getLocationAddress().location;
					double distanceValue = 0;
					if (location != null && send_longitude != 0 && send_latitude != 0) {
						distanceValue = StringUtils.vincentyDistance(send_latitude, send_longitude,
								location.getLatitude(), location.getLongitude());
						item.setDistance(Long.valueOf((long) distanceValue));
						item.placeText = StringUtils.formatDistance(context, item.getDistance());
					}
				}
				if (StringUtils.isEmpty(item.getDescription())) {
					final String unknowMessage = context.getString(R.string.unknow_place);
					item.setDescription(unknowMessage);
				}
				// Items are added in cursor order, so the list keeps the descending _id order of
				// the query.
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(cursor);
		}
		// Either branch gives a list with the same contents; an empty result comes back as a fresh
		// empty list.
		return list.size() > 0 ? list : new ArrayList();
	}

	/**
	 * The argument is matched against _id, the key that getLatestByMsgId and the notifier use, not
	 * msg_id. An id with no row deletes nothing.
	 */
	public void deleteByMsgId(long fileSize) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("received_file", "_id=?", new String[] { fileSize + "" });
	}

	/**
	 * Looks up at most one row whose msg_id equals app.getNumericMsgId(). On a match it marks app
	 * cancelled and copies store_path and image_id into it; with no match, app is left unchanged.
	 */
	public void loadImageIdByMsgId(Context context, DownloadInfo app) {
		// Read access is enough, because nothing is written here.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("received_file",
					new String[] { "msg_id", "store_path", "image_id" },// columns
					"msg_id=?",// selection
					new String[] { app.getNumericMsgId() + "" },// selection values
					null,// group by
					null,// having
					null,// order by
					"1");// limit
			int image_id_Index;
			int store_path_Index;
			// Column indexes are looked up only once a row exists. With no row, app keeps its
			// earlier cancelled flag, path and mediaId.
			if (cursor.moveToNext()) {
				image_id_Index = cursor.getColumnIndex("image_id");
				store_path_Index = cursor.getColumnIndex("store_path");
				app.setCancelled(true);
				app.setFullPath(cursor.getString(store_path_Index));
				// The stored image_id is copied as is, so it may be 0 or -1 if no reader has
				// filled it yet.
				app.mediaId = cursor.getLong(image_id_Index);
			}
		} catch (Exception e) {
			// A null app reaches getNumericMsgId inside the try, so it is printed here like a
			// query failure, and nothing is copied.
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	/**
	 * Works like loadImageIdByMsgId, but matches on category, on package name from getPackageName()
	 * and on version code from getPriority().
	 */
	public void loadImageIdByItem(Context context, DownloadInfo app) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// An app with category "app", package "p" and priority 7 matches a row that
			// saveReceivedItem stored from the same three values, since version_code was written
			// from getPriority() there.
			cursor = db.query(
					"received_file",
					new String[] { "msg_id", "store_path", // columns
							"image_id" },
					"category=? and package_name=? and version_code=?",// selection
					new String[] { app.getCategory(), app.getPackageName(), app.getPriority() + "" },// selection values
					null,// group by
					null,// having
					null,// order by
					"1");// limit
			int image_id_Index;
			int store_path_Index;
			// On a match, the same three fields are set as in loadImageIdByMsgId; with no match,
			// app is left unchanged.
			if (cursor.moveToNext()) {
				image_id_Index = cursor.getColumnIndex("image_id");
				store_path_Index = cursor.getColumnIndex("store_path");
				app.setCancelled(true);
				app.setFullPath(cursor.getString(store_path_Index));
				app.mediaId = cursor.getLong(image_id_Index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}
}
