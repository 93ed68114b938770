/*
 * Static helpers for contact photos and list sections: loading a contact's photo by contact id or
 * by raw contact id, decoding bitmaps and encoding them as PNG, and picking a section letter from
 * a name.
 */
package com.dalbemex.contacts.d;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalbemex.share.util.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class ContactPhotoUtils {

	public static Bitmap loadContactPhoto(long contactId, Context context) {

		Bitmap photo = null;

		try {

			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					contactId);
			// The stream is null when the contact has no photo, and only a non-null stream is
			// closed.
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
					context.getContentResolver(), uri);
			photo = BitmapFactory.decodeStream(input);
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return photo;

	}

	public static Bitmap decodeBitmap(byte[] rawBitmap) {
		// rawBitmap must not be null.
		return BitmapFactory.decodeByteArray(rawBitmap, 0, rawBitmap.length);
	}

	/**
	 * For example, " alice" gives "A", while "张三", "9lives", a blank name or null give "#".
	 */
	public static String getSectionLetter(String name) {
		if (name == null)
			return "#";
		if (name.trim().length() == 0)
			return "#";

		name = name.trim();

		char sec = name.substring(0, 1).charAt(0);
		String pattern = "^[A-Za-z]";
		Pattern reg = Pattern.compile(pattern);
		return reg.matcher(sec + "").matches() ? (sec + "").toUpperCase() : "#";
	}
	
	/**
	 * 压缩图片
	 */
	public static byte[] compressToPng(Bitmap bitmap){
		
		byte[] bitmapBuffer = null;
		
		if(bitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try{
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bitmapBuffer = baos.toByteArray();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmapBuffer;
	}
	
	public static Bitmap loadPhotoByRawId(long rawId, Context context) {
		Cursor cur = null;
		try {
			// Looks up the aggregate CONTACT_ID for the raw contact, then loads that contact's
			// photo; no matching row, or any exception, returns null.
			cur = context
					.getContentResolver()
					.query(ContactsContract.RawContacts.CONTENT_URI,
							new String[] { ContactsContract.RawContacts.CONTACT_ID },
							"_id=?", new String[] { "" + rawId }, null);
			if (cur.moveToNext()) {
				long id = cur.getLong(0);
				return loadContactPhoto(id, context);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.closeCursor(cur);
		}
		return null;
	}
}
