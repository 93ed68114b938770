/*
 * Tapping the search box selects all of its text when it is non-empty, so that typing replaces the
 * previous query.
 */
package com.dalbemex.contacts.loader;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final ContactListFragment fragment;
	
	 EditClickListener(ContactListFragment paramContactListFragment) {
		fragment = paramContactListFragment;
	}
	
	public void onClick(View v) {
		String text = fragment.searchInput.getText().toString();
		if(text!=null && !text.equals("")){
			fragment.searchInput.setSelection(0, text.length());
		}
	}
}
