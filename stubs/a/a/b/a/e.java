package a.a.b.a;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardWriter;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;

/**
 * Stand-in for the obfuscated vCard library's VCardComposer: composes one vCard per contact that
 * the selection picks, from the contact's data rows (name, phones, emails, photo), with ez-vcard,
 * and hands it to the handlers (f). The photo comes last and its value ends with an empty line, as
 * readers of the photo (network.BitmapUtils.readPhotoFile) expect.
 */
public class e {
	private static final String[] DATA_PROJECTION = { Data.MIMETYPE, Data.DATA1, Data.DATA2,
			Data.DATA3, Data.DATA15 };

	private final Context context;
	private final VCardVersion version;
	private final boolean careHandlerErrors;
	private final List<f> handlers = new ArrayList<f>();
	private Cursor cursor;
	String errorReason = "No error";

	public e(Context context, int type, boolean careHandlerErrors) {
		this.context = context;
		this.version = (type & h.FLAG_V30) != 0 ? VCardVersion.V3_0 : VCardVersion.V2_1;
		this.careHandlerErrors = careHandlerErrors;
	}

	public void a(f handler) {
		handlers.add(handler);
	}

	/** selects the contacts to compose; false when the contacts provider gives no cursor */
	public boolean a(String selection, String[] selectionArgs) {
		cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID }, selection, selectionArgs, null);
		if (cursor == null) {
			errorReason = "Failed to query the contacts.";
			return false;
		}
		cursor.moveToFirst();
		return true;
	}

	public int c() {
		return cursor.getCount();
	}

	public boolean d() {
		return cursor.isAfterLast();
	}

	/** composes the current contact and moves on; false when a handler could not take it */
	public boolean a() {
		String vcard = compose(cursor.getLong(0));
		cursor.moveToNext();
		for (f handler : handlers) {
			if (!handler.a(vcard) && careHandlerErrors)
				return false;
		}
		return true;
	}

	public String e() {
		return errorReason;
	}

	public void b() {
		for (f handler : handlers)
			handler.b();
		if (cursor != null)
			cursor.close();
	}

	private String compose(long contactId) {
		VCard card = new VCard();
		Photo photo = null;
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, DATA_PROJECTION,
				Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		try {
			while (c.moveToNext()) {
				String mimeType = c.getString(0);
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
					StructuredName name = new StructuredName();
					name.setGiven(c.getString(2));
					name.setFamily(c.getString(3));
					card.setStructuredName(name);
					card.setFormattedName(c.getString(1));
				} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					card.addTelephoneNumber(c.getString(1), phoneType(c.getInt(2)));
				} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
					int type = c.getInt(2);
					card.addEmail(c.getString(1), type == CommonDataKinds.Email.TYPE_HOME ? EmailType.HOME
							: type == CommonDataKinds.Email.TYPE_WORK ? EmailType.WORK : EmailType.INTERNET);
				} else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType) && c.getBlob(4) != null) {
					byte[] data = c.getBlob(4);
					photo = new Photo(data, data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P'
							? ImageType.PNG : ImageType.JPEG);
				}
			}
		} finally {
			c.close();
		}
		if (photo != null)
			card.addPhoto(photo);
		StringWriter text = new StringWriter();
		VCardWriter writer = new VCardWriter(text, version);
		writer.setAddProdId(false);
		try {
			writer.write(card);
		} catch (java.io.IOException ex) {
			// a StringWriter does not fail
		}
		String vcard = text.toString();
		if (photo != null) {
			int end = vcard.lastIndexOf("END:VCARD");
			vcard = vcard.substring(0, end) + "\r\n" + vcard.substring(end);
		}
		return vcard;
	}

	private static TelephoneType phoneType(int type) {
		switch (type) {
		case CommonDataKinds.Phone.TYPE_MOBILE:
			return TelephoneType.CELL;
		case CommonDataKinds.Phone.TYPE_HOME:
			return TelephoneType.HOME;
		case CommonDataKinds.Phone.TYPE_WORK:
			return TelephoneType.WORK;
		default:
			return TelephoneType.VOICE;
		}
	}
}
