/*
 * Reads the contacts that have at least one phone number from the Contacts provider and reduces
 * them to one ContactEntity per contact, ordered by sort key. A single instance is kept, and the
 * first call to getInstance fixes the application context and ContentResolver used by every later
 * query. loadContacts picks one of three queries by API level, and getPhoneTypes lists one
 * contact's numbers with their types.
 */
package com.dalbemex.contacts.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.contacts.d.ContactNameComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The repository for ContactEntity.
 */
public class ContactRepository {
	public static final String[] ENTITY_COLUMNS = new String[] { "_id",
			"name", "number", "sort_key", "group_id", "photo_id", "starred" };

	/**
	 * Column order matters: the API 7 branch of loadContacts reads these by index, 0 id, 1 name, 2
	 * number, 3 photo id, 4 starred, 5 type.
	 */
	public static String[] PHONE_PROJECTION = new String[] {
			CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME,
			CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.PHOTO_ID,
			CommonDataKinds.Phone.STARRED, CommonDataKinds.Phone.TYPE, };

	public List contacts = new ArrayList();
	private static ContentResolver resolver;
	private boolean loaded = false;
	private static ContactRepository instance;
	private static Context appContext;

	// Singleton Constructor
	private ContactRepository(Context context) {
		this.loaded = false;
	}

	// Singleton factory method.
	public static ContactRepository getInstance(Context context) {
		// Only the first caller's context is used, reduced to its application context; contexts
		// passed later are ignored.
		if (appContext == null) {
			appContext = context.getApplicationContext();
			resolver = appContext.getContentResolver();
		}

		if (instance == null) {
			instance = new ContactRepository(context);
		}
		return instance;
	}

	/**
	 * Get the home, mobile, work and other phone numbers of a contact, mapped
	 * to their phone type.
	 * 
	 * @param contactId
	 *            Id of the contact
	 * @param resolver
	 *            ContentResolver object
	 */
	public Map getPhoneTypes(int contactId, ContentResolver resolver) {

		// The contact id is an int concatenated into the selection, so the query needs no
		// selection arguments.
		Cursor cursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE },
				CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

		Map<String, Integer> typeMap = new HashMap<String, Integer>();

		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			int type = cursor.getInt(1);

			// Only work, home, mobile and other numbers are kept, and a number seen twice keeps
			// its first type: a number listed as home and then as mobile maps to home.
			switch (type) {
			case CommonDataKinds.Phone.TYPE_WORK:
			case CommonDataKinds.Phone.TYPE_HOME:
			case CommonDataKinds.Phone.TYPE_MOBILE:
			case CommonDataKinds.Phone.TYPE_OTHER:
				if (!typeMap.containsKey(number)) {
					typeMap.put(number, type);
				}
				break;
			}

		}

		cursor.close();

		return typeMap;

	}

	/**
	 * Returns the contacts that have a phone number, one entry per contact.
	 * The query depends on the SDK version: on API level 7 the entries are
	 * sorted with ContactNameComparator, otherwise by the sort key column.
	 */
	public ArrayList<ContactEntity> loadContacts() {
		// Build.VERSION.SDK is the API level as a string, so this parse yields a number such as 7
		// or 14.
		int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		ArrayList<ContactEntity> adapterEntities = new ArrayList<ContactEntity>();
		
		// API level 7 queries without a sort order and without the sort key column. Every entry
		// gets the sort key "0", and the TreeSet with ContactNameComparator supplies the order,
		// keeping only one of any entries the comparator ranks equal.
		if (sdkVersion == 7) {
			Set set = new TreeSet(new ContactNameComparator());

			Map<Integer, ContactEntity> contacts = new HashMap<Integer, ContactEntity>();
			//enumerate all members
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONE_PROJECTION,
					null, null, null);

			while (phoneCursor.moveToNext()) {
				ContactEntity entity = new ContactEntity();
				int contactId = phoneCursor.getInt(0);
				int phoneType = phoneCursor.getInt(5);
				entity.setSortOrder(0);
				entity.setContactId(contactId);
				entity.setDisplayName(phoneCursor.getString(1));
				entity.setPhoneNumber(phoneCursor.getString(2));
				entity.setSortKey("0");
				entity.setPhotoId(phoneCursor.getInt(3));
				entity.setFavoriteFlag(phoneCursor.getInt(4));
				entity.setPhoneType(phoneType);

				// one entry per contact; an entry with a mobile number is kept
				if (contacts.containsKey(contactId)) {
					ContactEntity obj = contacts.get(contactId);

					if (obj.getPhoneType() != CommonDataKinds.Phone.TYPE_MOBILE) {
						contacts.put(contactId, entity);
						// Removing and re-adding keeps the set holding exactly the entity that the
						// map keeps for this contact.
						set.remove(obj);
						set.add(entity);
					}

				} else {
					set.add(entity);
					contacts.put(contactId, entity);
				}

			}
			phoneCursor.close();

			return new ArrayList<ContactEntity>(set);
		} else if (sdkVersion < 14) {

			String[] PHONES_PROJECTION = new String[] {
					CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.SORT_KEY_PRIMARY,
					CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.STARRED,
					CommonDataKinds.Phone.TYPE, };

			Map<Integer, ContactEntity> contacts = new HashMap<Integer, ContactEntity>();

			// The indices read below follow PHONES_PROJECTION: 0 id, 1 name, 2 number, 3 sort key,
			// 4 photo id, 5 starred, 6 type.
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
					null, null, CommonDataKinds.Phone.SORT_KEY_PRIMARY
							+ " COLLATE LOCALIZED asc");

			while (phoneCursor.moveToNext()) {
				ContactEntity entity = new ContactEntity();
				int contactId = phoneCursor.getInt(0);
				int phoneType = phoneCursor.getInt(6);
				entity.setContactId(contactId);
				entity.setDisplayName(phoneCursor.getString(1));
				entity.setPhoneNumber(phoneCursor.getString(2));
				entity.setSortKey(phoneCursor.getString(3));
				entity.setSortOrder(-1);
				entity.setPhotoId(phoneCursor.getInt(4));
				entity.setFavoriteFlag(phoneCursor.getInt(5));
				entity.setPhoneType(phoneType);

				if (contacts.containsKey(contactId)) {
					ContactEntity obj = contacts.get(contactId);

					if (obj.getPhoneType() != CommonDataKinds.Phone.TYPE_MOBILE) {
						contacts.put(contactId, entity);
						// List.remove finds the old entry through equals, and the replacement is
						// appended at the end, so the contact moves behind every entry read so
						// far.
						adapterEntities.remove(obj);
						adapterEntities.add(entity);
					}

				} else {
					adapterEntities.add(entity);
					contacts.put(contactId, entity);
				}

			}
			phoneCursor.close();

		} else {
			String[] PHONES_PROJECTION = new String[] {
					CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.SORT_KEY_PRIMARY,
					CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.STARRED,
					CommonDataKinds.Phone.TYPE, };

			Cursor phones = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
					CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE  LOCALIZED asc");

			Map<Integer, ContactEntity> contacts = new HashMap<Integer, ContactEntity>();

			while (phones.moveToNext()) {
				ContactEntity entity = new ContactEntity();
				int contactId = phones.getInt(0);
				int phoneType = phones.getInt(6);
				entity.setSortOrder(0);
				entity.setContactId(contactId);
				entity.setDisplayName(phones.getString(1));
				entity.setPhoneNumber(phones.getString(2));
				entity.setSortKey(phones.getString(3));
				entity.setPhotoId(phones.getInt(4));
				entity.setFavoriteFlag(phones.getInt(5));
				entity.setPhoneType(phoneType);

				if (contacts.containsKey(contactId)) {
					ContactEntity obj = contacts.get(contactId);

					if (obj.getPhoneType() != CommonDataKinds.Phone.TYPE_MOBILE) {
						contacts.put(contactId, entity);
						adapterEntities.remove(obj);
						adapterEntities.add(entity);
					}

				} else {
					adapterEntities.add(entity);
					contacts.put(contactId, entity);
				}

			}

			phones.close();
		}

		return adapterEntities;
	}

}
