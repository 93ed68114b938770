package com.dalbemex.contacts.loader;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.mina.client.service.ContactMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

	private static void contact(int id, String name, String number, int type) {
		PhoneTabs.insert(Phone.CONTENT_URI, Phone.CONTACT_ID, id, Phone.DISPLAY_NAME, name,
				Phone.NUMBER, number, Phone.TYPE, type, Phone.SORT_KEY_PRIMARY, name);
	}

	@Test
	public void listsIndexesSearchesAndSendsAContact() throws Exception {
		PhoneTabs.prepareHost();
		contact(1, "Anna", "111", Phone.TYPE_MOBILE);
		contact(2, "Bert", "200", Phone.TYPE_WORK);
		contact(2, "Bert", "222", Phone.TYPE_MOBILE);
		contact(3, "Carl", "333", Phone.TYPE_MOBILE);
		PhoneTabs tabs = new PhoneTabs();
		ContactListFragment fragment = (ContactListFragment) tabs.open(5);
		// one row a contact, with its mobile number
		PhoneTabs.awaitCount("contacts", fragment.listView, 3);
		assertEquals("222", ((ContactEntity) fragment.listView.getAdapter().getItem(1)).getPhoneNumber());

		// a touch on the index bar at C's slot shows C, whose section starts at Carl
		fragment.charToolsLayout.layout(0, 0, 20, 540);
		long now = SystemClock.uptimeMillis();
		fragment.charToolsLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 3 * 20 + 10, 0));
		StartApp.await("the C hint", () -> "C".equals(fragment.charHint.getText().toString()));
		assertEquals(Integer.valueOf(2), new SectionIndexTask(fragment).findSectionPosition("C"));

		fragment.searchInput.setText("be");
		PhoneTabs.awaitCount("contact found", fragment.listView, 1);
		PhoneTabs.tap(fragment.listView, 0);
		ContactMessage sent = (ContactMessage) PhoneTabs.sent();
		assertEquals("2", sent.getContactId());
		assertEquals("Bert", sent.getDisplayName());

		fragment.searchInput.setText("zz");
		PhoneTabs.awaitCount("contacts found", fragment.listView, 0);
		assertEquals(View.VISIBLE, fragment.listView.getEmptyView().getVisibility());
	}
}
