package com.dalbemex.mina.client.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dalbemex.device.DeviceContentProvider;

@RunWith(RobolectricTestRunner.class)
public class VCardContactImporterTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DeviceContentProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void receivedVcardCreatesTheContact() throws Exception {
		// a 3.0 vCard as the sender writes it: read on the second pass, after the 2.1 parser refuses it
		File vcf = write("BEGIN:VCARD\r\nVERSION:3.0\r\nN:王;小明\r\nFN:王小明\r\n"
				+ "TEL;TYPE=cell:13800138000\r\nTEL;TYPE=home:010-62345678\r\nEMAIL;TYPE=work:xm@example.cn\r\n"
				+ "PHOTO;ENCODING=b;TYPE=png:iVBORw0KGgoAAQIDBAUGBwgJ/v9/Pj9AQUJDREVGR0hJSktMT\r\n"
				+ " U5PUFFSU1RVVldYWVpbXF1eX2BhYmNkZQ==\r\n\r\nEND:VCARD\r\n");

		// as the download handler does it for a received contact
		Long rawId = new VCardContactImporter(context, vcf).importContact();

		assertEquals("[vnd.android.cursor.item/email_v2|xm@example.cn|2, "
				+ "vnd.android.cursor.item/name|王小明|小明, "
				+ "vnd.android.cursor.item/phone_v2|010-62345678|1, "
				+ "vnd.android.cursor.item/phone_v2|13800138000|2, vnd.android.cursor.item/photo||null]",
				rows(rawId).toString());
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.DATA15 },
				Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { "" + rawId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null);
		c.moveToFirst();
		assertArrayEquals(VCardExporterTest.PHOTO, c.getBlob(0));
		c.close();
	}

	@Test
	public void vcard21IsReadOnTheFirstPass() throws Exception {
		File vcf = write("BEGIN:VCARD\r\nVERSION:2.1\r\n"
				+ "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E7=8E=8B;=E5=B0=8F=E7=BA=A2\r\n"
				+ "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E7=8E=8B=E5=B0=8F=E7=BA=A2\r\n"
				+ "TEL;CELL:13900139000\r\nEND:VCARD\r\n");

		Long rawId = new VCardContactImporter(context, vcf).importContact();

		assertEquals("[vnd.android.cursor.item/name|王小红|小红, vnd.android.cursor.item/phone_v2|13900139000|2]",
				rows(rawId).toString());
	}

	@Test
	public void brokenOrUnsupportedVcardIsReportedFailed() throws Exception {
		assertNull(new VCardContactImporter(context, write("not a vcard\r\n")).importContact());
		assertNull(new VCardContactImporter(context,
				write("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:x\r\nEND:VCARD\r\n")).importContact());
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		// two contacts in one file are not the one contact received
		String card = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:A;B\r\nTEL;CELL:1\r\nEND:VCARD\r\n";
		assertNull(new VCardContactImporter(context, write(card + card)).importContact());
	}

	private File write(String text) throws Exception {
		File file = File.createTempFile("recv", ".vcf", context.getCacheDir());
		FileOutputStream os = new FileOutputStream(file);
		os.write(text.getBytes("UTF-8"));
		os.close();
		return file;
	}

	/** the raw contact's data rows, "mimetype|data1|data2" sorted (the stand-in keeps the raw contact as a row without mimetype) */
	private List<String> rows(Long rawId) {
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.MIMETYPE, Data.DATA1,
				Data.DATA2 }, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IS NOT NULL",
				new String[] { "" + rawId }, Data.MIMETYPE + "," + Data.DATA1);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + "|" + (c.getString(1) == null ? "" : c.getString(1)) + "|" + c.getString(2));
		c.close();
		return rows;
	}
}
