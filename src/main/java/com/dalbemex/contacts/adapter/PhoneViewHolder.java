/*
 * Caches the three views of one phone row so PhoneNumberAdapter.getView can rebind a recycled row
 * through its tag.
 */
package com.dalbemex.contacts.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PhoneViewHolder {
	TextView typeLabel;
	TextView numberLabel;
	CheckBox checkBox;
	final PhoneNumberAdapter adapter;

	PhoneViewHolder(PhoneNumberAdapter adapter) {
		this.adapter = adapter;
	}
}
