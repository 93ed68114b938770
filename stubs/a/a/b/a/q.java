package a.a.b.a;

import java.util.ArrayList;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

/**
 * Stand-in for the obfuscated vCard library's VCardEntryCommitter: inserts each entry as a raw
 * contact with its name, phone, email and photo rows, in one batch, and keeps the raw contact's uri.
 */
public class q {
	private final ContentResolver resolver;
	private final ArrayList<Uri> createdUris = new ArrayList<Uri>();

	public q(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public ArrayList<Uri> c() {
		return createdUris;
	}

	void a(VCard entry, Account account) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, account == null ? null : account.name)
				.withValue(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type).build());
		StructuredName name = entry.getStructuredName();
		FormattedName fn = entry.getFormattedName();
		if (name != null || fn != null) {
			ops.add(row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, fn != null ? fn.getValue() : null)
					.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name != null ? name.getGiven() : null)
					.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name != null ? name.getFamily() : null)
					.build());
		}
		for (Telephone tel : entry.getTelephoneNumbers()) {
			ops.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Phone.NUMBER, tel.getText() != null ? tel.getText() : String.valueOf(tel.getUri()))
					.withValue(CommonDataKinds.Phone.TYPE, phoneType(tel)).build());
		}
		for (Email email : entry.getEmails()) {
			int type = email.getTypes().contains(EmailType.HOME) ? CommonDataKinds.Email.TYPE_HOME
					: email.getTypes().contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK
					: CommonDataKinds.Email.TYPE_OTHER;
			ops.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
					.withValue(CommonDataKinds.Email.TYPE, type).build());
		}
		for (Photo photo : entry.getPhotos()) {
			if (photo.getData() != null) {
				ops.add(row(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Photo.PHOTO, photo.getData()).build());
				break;
			}
		}
		try {
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			createdUris.add(results[0].uri);
		} catch (Exception e) {
			// RemoteException, OperationApplicationException: this entry is not created
			e.printStackTrace();
		}
	}

	private static ContentProviderOperation.Builder row(String mimeType) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}

	private static int phoneType(Telephone tel) {
		if (tel.getTypes().contains(TelephoneType.CELL))
			return CommonDataKinds.Phone.TYPE_MOBILE;
		if (tel.getTypes().contains(TelephoneType.HOME))
			return CommonDataKinds.Phone.TYPE_HOME;
		if (tel.getTypes().contains(TelephoneType.WORK))
			return CommonDataKinds.Phone.TYPE_WORK;
		return CommonDataKinds.Phone.TYPE_OTHER;
	}
}
