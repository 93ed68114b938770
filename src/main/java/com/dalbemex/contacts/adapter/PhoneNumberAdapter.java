/*
 * Lists a contact's phone numbers, each with a type label and a checkbox. setPhoneNumbers turns a
 * number-to-type map into one single-entry map per row. getView reads that entry back to fill in
 * the number, the localized type label and the checkbox, whose tag is the number.
 */
package com.dalbemex.contacts.adapter;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PhoneNumberAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private Context context;

	public PhoneNumberAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Work, mobile and home get their own strings; every other type code, TYPE_OTHER included,
	 * falls back to the "other" string.
	 */
	private String getTypeLabel(int type) {
		switch (type) {
		case CommonDataKinds.Phone.TYPE_WORK:
			return this.context.getString(R.string.work);
		case CommonDataKinds.Phone.TYPE_MOBILE:
			return this.context.getString(R.string.mobile);
		case CommonDataKinds.Phone.TYPE_HOME:
			return this.context.getString(R.string.home);
		}

		return this.context.getString(R.string.other);

	}

	public void setPhoneNumbers(Map<String, Integer> phones) {

		this.items.clear();
		if (phones != null) {

			Set<Entry<String, Integer>> entries = phones.entrySet();

			Iterator<Entry<String, Integer>> itr = entries.iterator();

			// Row order follows the map's iteration order, which a HashMap argument does not fix;
			// a null map leaves the list empty.
			while (itr.hasNext()) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				Entry<String, Integer> entry = itr.next();
				map.put(entry.getKey(), entry.getValue());
				this.items.add(map);
			}

		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		PhoneViewHolder viewHolder;
		// create a view holder if needed
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.phone_list_item, null);
			viewHolder = new PhoneViewHolder(this);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chk_phone_checked);
			viewHolder.numberLabel = (TextView) convertView
					.findViewById(R.id.txt_phone_number);
			viewHolder.typeLabel = (TextView) convertView
					.findViewById(R.id.txt_phone_type);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (PhoneViewHolder) convertView.getTag();
		}

		HashMap<String, Integer> phoneMap = (HashMap<String, Integer>) this.items
				.get(position);

		// Each row map holds exactly one entry, so this loop body runs once per bind.
		for (final Entry<String, Integer> entry : phoneMap.entrySet()) {

			viewHolder.numberLabel.setText(entry.getKey());
			viewHolder.typeLabel.setText(getTypeLabel(entry.getValue()));
			viewHolder.checkBox.setTag(entry.getKey());
			// Checked state is not kept per row: each bind, including a recycled row on scroll,
			// starts unchecked, and the tag ties the box to its number.
			viewHolder.checkBox.setChecked(false);
		}

		return convertView;
	}

}
