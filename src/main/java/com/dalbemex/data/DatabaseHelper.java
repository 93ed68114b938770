/*
 * Defines the SQLite schema of dalbemex.db at version 2: six tables, each with an autoincrement
 * integer key and at least one secondary index. It also has a one-step upgrade that adds user_sex
 * to userinfos. SQLiteOpenHelper calls onCreate for a file with no schema yet, which runs each
 * create method in turn, and calls onUpgrade when the stored version is below 2. Each create
 * method reuses one StringBuilder, clearing it with setLength(0) between the table statement and
 * each index statement.
 */
package com.dalbemex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This is the one shared helper for "dalbemex.db". Every DAO in this package gets its connection
 * from here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private DatabaseHelper(Context context) {
		// SQLiteOpenHelper compares this version, 2, with the version stored in the file to choose
		// between onCreate and onUpgrade.
		super(context, "dalbemex.db", null, 2);
	}

	/**
	 * volatile lets the unsynchronised first check in getInstance see a fully built helper. LOCK
	 * makes racing threads construct only one.
	 */
	private static volatile DatabaseHelper instance;
	private static final Object LOCK = new Object();

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}

		return instance;
	}

	/**
	 * AppInfoDao.readAppInfos reads these columns by position 1 to 6, so new columns may only be
	 * appended after app_isapk. Every field is TEXT, version code included.
	 */
	private void createAppInfoTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("appinfo").append("(");

		sb.append("app_id").append(" integer primary key autoincrement, ");
		sb.append("app_name").append(" TEXT ,");
		sb.append("app_packagename").append(" TEXT ,");
		sb.append("app_versioncode").append(" TEXT ,");
		sb.append("app_versionname").append(" TEXT ,");
		sb.append("app_apkpath").append(" TEXT ,");
		sb.append("app_isapk").append(" TEXT ");

		sb.append(")");
		db.execSQL(sb.toString());

		// Index names follow index__<table>__<column>, for example
		// index__appinfo__app_packagename. These statements have no IF NOT EXISTS, so they rely on
		// onCreate running against a file without those indexes.
		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("appinfo").append("__").append("app_packagename").append(" ON  ")
				.append("appinfo").append("(").append("app_packagename").append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * Holds one cid per row with no uniqueness rule, so the same cid can appear more than once in
	 * what AppInfoDao.getRestrictedUserCids returns.
	 */
	private void createRestrictUserTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("restrict_user").append("( ");
		sb.append("_id").append(" integer primary key autoincrement, ");
		sb.append("cid").append(" TEXT ");
		sb.append(")");
		db.execSQL(sb.toString());

		// create index for fast search.
		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("restrict_user").append("__").append("cid").append(" ON  ")
				.append("restrict_user").append("(").append("cid").append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * user_sex is the last column here and is also the column onUpgrade appends, so fresh and
	 * upgraded files end with the same userinfos columns in the same order.
	 */
	private void createUserInfosTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("userinfos").append("(");

		sb.append("user_id").append(" integer primary key autoincrement, ");
		sb.append("user_name_first").append(" TEXT,");
		sb.append("user_name_main").append(" TEXT,");
		sb.append("photo").append(" BLOB,");
		sb.append("number").append(" TEXT,");
		sb.append("email").append(" TEXT,");
		sb.append("deleted").append(" integer,");
		sb.append("cid").append(" Text,");
		sb.append("accountName").append(" Text,");
		sb.append("user_sex").append(" Integer");

		sb.append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("userinfos").append("__").append("user_name_first").append(" ON  ")
				.append("userinfos").append("(").append("user_name_first").append(") ");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("userinfos").append("__").append("email").append(" ON  ")
				.append("userinfos").append("(").append("email").append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("userinfos").append("__").append("cid").append(" ON  ")
				.append("userinfos").append("(").append("cid").append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
	}

	/**
	 * msg_id has INTEGER affinity here but TEXT affinity in send_file. So a numeric-looking id
	 * such as '42' is stored here as the integer 42 and there as the text '42'.
	 */
	private void createReceivedFileTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("received_file").append("(");

		sb.append("_id").append(" integer primary key autoincrement, ");
		sb.append("category").append(" TEXT,");
		sb.append("name").append(" TEXT,");
		sb.append("package_name").append(" TEXT,");
		sb.append("version_name").append(" TEXT,");
		sb.append("version_code").append(" INTEGER,");
		sb.append("tel").append(" TEXT,");
		sb.append("email").append(" TEXT,");
		sb.append("store_path").append(" TEXT,");
		sb.append("file_size").append(" INTEGER,");
		sb.append("createdon").append(" INTEGER,");

		sb.append("sender_cid").append(" TEXT,");
		sb.append("sender_name").append(" TEXT,");
		sb.append("send_place").append(" TEXT,");
		sb.append("send_time").append(" INTEGER,");
		sb.append("send_longitude").append(" TEXT,");
		sb.append("send_latitude").append(" TEXT,");
		sb.append("msg_id").append(" INTEGER,");
		sb.append("msg_id_str").append(" TEXT,");
		sb.append("ext").append(" TEXT,");
		sb.append("sender_photo_url").append(" TEXT,");
		sb.append("contact_id").append(" Integer,");
		sb.append("image_id").append(" Integer,");
		sb.append("information").append(" TEXT,");
		sb.append("short_information").append(" TEXT");

		sb.append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("received_file").append("__").append("createdon").append(" ON  ")
				.append("received_file").append("(").append("createdon").append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("received_file").append("__").append("msg_id").append(" ON  ")
				.append("received_file").append("(").append("msg_id").append(")");
		db.execSQL(sb.toString());

	}

	/**
	 * longitude and latitude have TEXT affinity, so the Double values saved by SendFileDao are
	 * kept as text (121.47 becomes '121.47'). findByMsgId turns them back into numbers with
	 * getDouble.
	 */
	private void createSendFileTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("send_file").append("(");

		sb.append("_id").append(" integer primary key autoincrement, ");
		sb.append("category").append(" TEXT,");
		sb.append("name").append(" TEXT,");
		sb.append("package_name").append(" TEXT,");
		sb.append("version_name").append(" TEXT,");
		sb.append("version_code").append(" INTEGER,");
		sb.append("tel").append(" TEXT,");
		sb.append("email").append(" TEXT,");
		sb.append("store_path").append(" TEXT,");
		sb.append("file_size").append(" INTEGER,");
		sb.append("createdon").append(" INTEGER,");
		sb.append("contact_id").append(" INTEGER,");
		sb.append("place").append(" TEXT,");
		sb.append("longitude").append(" TEXT,");
		sb.append("latitude").append(" TEXT,");
		sb.append("msg_id").append(" TEXT, ");
		sb.append("img_id").append(" INTEGER");

		sb.append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("send_file").append("__").append("msg_id").append(" ON  ")
				.append("send_file").append("(").append("msg_id").append(")");
		db.execSQL(sb.toString());

	}

	/**
	 * Only uuid is indexed, so lookups by url or full_path scan the whole table.
	 */
	private void createPicCacheTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("pic_cache").append("(");

		sb.append("_id").append(" integer primary key autoincrement, ");
		sb.append("uuid").append(" TEXT,");
		sb.append("url").append(" TEXT,");
		sb.append("full_path").append(" TEXT");

		sb.append(")");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE INDEX ").append("index__").append("pic_cache").append("__").append("uuid").append(" ON  ")
				.append("pic_cache").append("(").append("uuid").append(")");
		db.execSQL(sb.toString());
	}

	/**
	 * None of these tables references another, so the call order only sets creation order.
	 * SQLiteOpenHelper runs this inside its transaction, so a failing statement keeps none of the
	 * schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createRestrictUserTable(db);
		createAppInfoTable(db);
		createReceivedFileTable(db);
		createSendFileTable(db);
		createUserInfosTable(db);
		createPicCacheTable(db);
	}

	/**
	 * Both version numbers are ignored and the single ALTER always runs. That suits a file created
	 * without user_sex, such as one at version 1; a fresh version 2 file already gets the column
	 * from onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE userinfos ADD user_sex Integer ");
	}

}
