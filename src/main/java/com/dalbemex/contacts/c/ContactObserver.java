/*
 * Registers itself on the system contacts URI and every URI below it, and on each change marks the
 * given loader's content as changed.
 */
package com.dalbemex.contacts.c;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.Loader;

public class ContactObserver extends ContentObserver {
	private Loader fragment;
	
	public ContactObserver(Loader fragment) {
		// Change callbacks run on the looper of the thread that builds this object.
		super(new Handler());
		this.fragment = fragment;
		this.fragment.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
	}
	
	@Override
	public void onChange(boolean selfChange) {
		fragment.onContentChanged();
	}

}
