/*
 * Backs a contact picker list. Each row shows a name, an avatar loaded through
 * ContactPhotoManager, a check box and a section letter header when the row starts a new letter.
 * setContacts swaps the data and starts ContactIndexThread, which fills selectedMap with the first
 * row index of each letter. release shuts down the photo loader and drops all references, so the
 * adapter must not bind rows afterwards.
 */
package com.dalbemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.contacts.d.ContactPhotoManager;
import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.activity.ContactPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	/**
	 * Maps a section letter to the first list index that has it; ContactIndexThread fills it, not
	 * the check boxes.
	 */
	public HashMap selectedMap;
	List contacts = new ArrayList<ContactEntity>();
	private LayoutInflater inflater;
	public ContactPhotoManager avatarLoader;
	private ContactPickerActivity activity;

	public ContactAdapter(Context context, ContactPickerActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		avatarLoader = new ContactPhotoManager(context, R.drawable.default_contact);
		selectedMap = new HashMap();
	}

	public void release() {
		// contacts becomes null here, so getCount or getView must not run after release.
		contacts = null;
		avatarLoader.shutdown();
		selectedMap = null;
		activity = null;
	}
	
	public void setContacts(List contacts) {
		// A null argument clears the current list in place, while a non-null one is kept by
		// reference.
		if (contacts != null)
			this.contacts = contacts;
		else
			this.contacts.clear();
		// A new indexing thread is started on every call.
		ContactIndexThread thread = new ContactIndexThread(this);
		thread.start();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int index) {
		return contacts.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ContactViewHolder holder;
		if (view == null) {
			holder = new ContactViewHolder();
			view = inflater.inflate(R.layout.sms_selector_contactlist, null);

			holder.avatarView = (ImageView) view.findViewById(R.id.img_sms_contacthead);
			holder.nameView = (TextView) view.findViewById(R.id.txt_sms_contactname);
			holder.checkBox = (CheckBox) view.findViewById(R.id.chk_sms_selected);
			holder.letterView = (TextView) view.findViewById(R.id.alpha);

			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}

		ContactEntity contact = (ContactEntity) contacts.get(index);
		// The default avatar is set before the load, so a recycled row never shows the previous
		// contact's photo in the meantime.
		holder.avatarView.setImageResource(R.drawable.default_contact);
		holder.nameView.setText(contact.getDisplayName());
		// The tag holds the phone number, while the checked state comes from the activity's
		// selectedMap, keyed by contact id.
		holder.checkBox.setTag(contact.getPhoneNumber());
		// 设置头像
		avatarLoader.loadPhoto(holder.avatarView, contact.getPhotoId());
		if (activity.selectedMap.containsKey(contact.getContactId())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// 当前联系人的拼音首字母
		String selectedLetter = ContactPhotoUtils.getSectionLetter(contact.getSortKey());
		// 上一个联系人的拼音首字母
		String previewLetter = index - 1 >= 0 ? ContactPhotoUtils.getSectionLetter(((ContactEntity) contacts.get(index - 1)).getSortKey()) : " ";
		// 如果首字母发生变化
		if (!previewLetter.equals(selectedLetter)) {
			// 显示当前字母
			holder.letterView.setVisibility(View.VISIBLE);
			// Example: if getSectionLetter yields A, A, B for rows 0 to 2, only rows 0 and 2 show
			// a header, because row 0 is compared with a single space.
			holder.letterView.setText(selectedLetter);
		} else {
			// 不显示当前字母
			holder.letterView.setVisibility(View.GONE);
		}
		return view;
	}

}
