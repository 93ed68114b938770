package com.dalbemex.mina.client.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dalbemex.device.DeviceContentProvider;
import com.dalbemex.network.BitmapUtils;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.TelephoneType;

@RunWith(RobolectricTestRunner.class)
public class VCardExporterTest {
	static final byte[] PHOTO = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			(byte) 0xfe, (byte) 0xff, 0x7f, 0x3e, 0x3f, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
			0x49, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58,
			0x59, 0x5a, 0x5b, 0x5c, 0x5d, 0x5e, 0x5f, 0x60, 0x61, 0x62, 0x63, 0x64, 0x65 };

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DeviceContentProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void sendsContactAsVcardWithItsNameNumbersEmailAndPhoto() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(Data.DATA1, "王小明")
				.withValue(Data.DATA2, "小明").withValue(Data.DATA3, "王").build());
		ops.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(Data.DATA1, "13800138000")
				.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_MOBILE).build());
		ops.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(Data.DATA1, "010-62345678")
				.withValue(Data.DATA2, CommonDataKinds.Phone.TYPE_HOME).build());
		ops.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(Data.DATA1, "xm@example.cn")
				.withValue(Data.DATA2, CommonDataKinds.Email.TYPE_WORK).build());
		ops.add(row(CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(Data.DATA15, PHOTO).build());
		long rawId = ContentUris.parseId(context.getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		android.database.Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts.CONTACT_ID }, "_id=?", new String[] { "" + rawId }, null);
		c.moveToFirst();
		String contactId = c.getString(0);
		c.close();
		String path = new File(context.getCacheDir(), "c.vcf").getPath();

		// as the contacts tab's send does it (localwifimode SendObjectTask)
		new VCardExporter(context, contactId, path).export();

		VCard card = Ezvcard.parse(new File(path).toPath()).first();
		assertEquals(VCardVersion.V3_0, card.getVersion());
		assertEquals("王小明", card.getFormattedName().getValue());
		assertEquals("王", card.getStructuredName().getFamily());
		assertEquals("小明", card.getStructuredName().getGiven());
		assertEquals("13800138000", card.getTelephoneNumbers().get(0).getText());
		assertEquals(TelephoneType.CELL, card.getTelephoneNumbers().get(0).getTypes().get(0));
		assertEquals("010-62345678", card.getTelephoneNumbers().get(1).getText());
		assertEquals("xm@example.cn", card.getEmails().get(0).getValue());
		assertArrayEquals(PHOTO, card.getPhotos().get(0).getData());
		// the sender reads the thumbnail it offers from the .vcf
		assertArrayEquals(PHOTO, BitmapUtils.readPhotoFile(path));
	}

	private static ContentProviderOperation.Builder row(String mimeType) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, mimeType);
	}
}
