/*
 * Runs in the background over the adapter's contacts, clearing selectedMap and then recording the
 * first index of each section letter.
 */
package com.dalbemex.share.adapter;

import com.dalbemex.contacts.d.PinyinHelper;
import com.dalbemex.contacts.entity.ContactEntity;

class ContactIndexThread extends Thread {
	final ContactAdapter adapter;

	ContactIndexThread(ContactAdapter contactadapter) {
		super();
		adapter = contactadapter;
	}

	@Override
	public void run() {
		adapter.selectedMap.clear();
		//修改数据源
		for (int i = 0; i < adapter.contacts.size(); i++) {
			String emailAddress = ((ContactEntity) adapter.contacts.get(i)).getSortKey();
			String displayName = ((ContactEntity) adapter.contacts.get(i)).getDisplayName();
			String letter;
			// A sort key of "0" is replaced by the display name's pinyin initials, and their first
			// letter becomes the section. Other non-empty keys use their own upper-cased first
			// letter, and null or empty keys go under '#'.
			if (emailAddress != null && emailAddress.equals("0")) {
				String pinyin = PinyinHelper.toPinyinInitials(displayName);
				letter = pinyin.substring(0, 1).toUpperCase();
				((ContactEntity) adapter.contacts.get(i)).setSortKey(pinyin);
			} else if (emailAddress != null && !emailAddress.equals("")) {
				letter = emailAddress.substring(0, 1).toUpperCase();
			} else {
				letter = "#";
			}
			// Only the first index is kept, so a letter seen at rows 0 and 3 maps to 0.
			if (!adapter.selectedMap.containsKey(letter)) {
				adapter.selectedMap.put(letter, i);
			}

		}
	}
}
