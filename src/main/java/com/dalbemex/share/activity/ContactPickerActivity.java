package com.dalbemex.share.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.contacts.loader.ContactRepository;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.adapter.ContactAdapter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 短信邀请好友：列出有电话号码的联系人，勾选的人数显示在标题栏，发送时打开短信界面，收件人是
 * 勾选的号码。
 */
public class ContactPickerActivity extends RelativeLayout {

	private Context context;

	private MainActivity activity;

	private ContactAdapter adapter;

	/**
	 * 勾选的联系人：联系人ID对应电话号码。
	 */
	public HashMap selectedMap = new HashMap();

	public ContactPickerActivity(Context context) {
		super(context);
		this.context = context;
	}

	public void attach(MainActivity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(context).inflate(R.layout.sms_selector, this, true);
		ListView listView = (ListView) view.findViewById(R.id.list_sms_contacts);
		adapter = new ContactAdapter(context, this);
		adapter.setContacts(ContactRepository.getInstance(context).loadContacts());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				ContactEntity contact = (ContactEntity) adapter.getItem(position);
				if (selectedMap.containsKey(contact.getContactId())) {
					selectedMap.remove(contact.getContactId());
				} else {
					selectedMap.put(contact.getContactId(), contact.getPhoneNumber());
				}
				adapter.notifyDataSetChanged();
				ContactPickerActivity.this.activity.setSmsCount(String.valueOf(selectedMap.size()));
			}
		});
		view.findViewById(R.id.txt_sms_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
		activity.setSmsCount("0");
	}

	/**
	 * 没有勾选时不发送。
	 */
	private void sendSms() {
		if (selectedMap.isEmpty()) {
			return;
		}
		StringBuilder numbers = new StringBuilder();
		for (Iterator iterator = selectedMap.values().iterator(); iterator.hasNext();) {
			if (numbers.length() > 0) {
				numbers.append(';');
			}
			numbers.append(iterator.next());
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
		intent.putExtra("sms_body", context.getString(R.string.sms_invite_text));
		activity.startActivity(intent);
	}

	public void release() {
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		selectedMap.clear();
		activity = null;
	}
}
