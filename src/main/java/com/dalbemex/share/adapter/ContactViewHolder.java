/*
 * Caches a contact row's avatar, name, check box and section letter views.
 */
package com.dalbemex.share.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	ImageView avatarView;
	TextView nameView;
	public CheckBox checkBox;
	TextView letterView;
}
