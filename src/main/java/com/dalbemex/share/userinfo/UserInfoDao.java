/*
 * Reads and writes the single stored user profile through the shared DatabaseHelper, as one
 * instance for the whole process. loadUserInfo maps the first row of userinfos by column position.
 * saveUserInfo replaces the table's contents with one row built from a UserInfo.
 */
package com.dalbemex.share.userinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.data.DatabaseHelper;

public class UserInfoDao {

	
    private static final Object lock = new Object();
    private static UserInfoDao instance;

    
    private SQLiteOpenHelper dbHelper;
    private Context context;
	
    private UserInfoDao(Context context) {
        this.context = context;
        this.dbHelper = DatabaseHelper.getInstance(this.context);
    }
    
    /**
     * Creates the instance under the lock the first time; the context from that first call is kept
     * and later contexts are ignored.
     */
    public static UserInfoDao getInstance(Context context) {
    	if (instance == null) {
    		synchronized (lock) {
    			if (instance == null)
    				instance = new UserInfoDao(context);
    		}
    	}
    	return instance;
    }
    
    /**
     * Relies on "select *" column order: 0 id, 1 first name, 2 main name, 3 photo blob, 4 number,
     * 5 email, 6 deleted, 7 cid, 8 account name, 9 sex. It returns null when the table is empty,
     * and also when any exception is caught and printed.
     */
    public UserInfo loadUserInfo(){
        UserInfo userInfo = null;
    	try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from userinfos", null);
			 
			if(cursor.moveToNext()){
				userInfo = new UserInfo();
				userInfo.setUserId(cursor.getInt(0));
				byte[] bytes = cursor.getBlob(3);
	    		Bitmap bitmap = null;
	    		// The photo stays null when the blob is missing or decodeBitmap returns null.
	    		if (bytes != null && (bitmap = ContactPhotoUtils.decodeBitmap(bytes)) != null) {
	    			userInfo.setPhoto(bitmap);
	    		}
	    		userInfo.setEmail(cursor.getString(5));
	    		userInfo.setNumber(cursor.getString(4));
	    		userInfo.setFirstName(cursor.getString(1));
	    		userInfo.setMainName(cursor.getString(2));
	    		userInfo.setDeleted(cursor.getInt(6));
	    		userInfo.setCid(cursor.getString(7));
				userInfo.setAccountName(cursor.getString(8));
				userInfo.setSex(cursor.getInt(9));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
    
    public void saveUserInfo(UserInfo userInfo){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("user_name_first", userInfo.getFirstName());
		values.put("user_name_main", userInfo.getMainName());
		values.put("number", userInfo.getNumber());
		// The photo is stored as PNG bytes produced by ContactPhotoUtils.compressToPng.
		values.put("photo", ContactPhotoUtils.compressToPng(userInfo.getPhoto()));
		values.put("deleted", userInfo.getDeleted());
		values.put("email", userInfo.getEmail());
		values.put("cid", userInfo.getCid());
		values.put("accountName", userInfo.getAccountName());
		values.put("user_sex", userInfo.getSex());
	    // Deleting every row before inserting leaves at most one profile, the one loadUserInfo
	    // reads.
	    db.delete("userinfos", null, null);
		db.insert("userinfos", null, values);
    }
}
