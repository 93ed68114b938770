/*
 * Holds the views of one contact row so ContactAdapter.getView can rebind a recycled row through
 * its tag instead of looking the views up again.
 */
package com.dalbemex.contacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {
	final ContactAdapter adapter;
	public ImageView thumbnail;
	public TextView displayName;
	public TextView sectionLabel;
	TextView numberView;

	public ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

}
