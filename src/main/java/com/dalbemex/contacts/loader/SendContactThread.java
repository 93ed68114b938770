/*
 * Runs on the fragment's pool. It parses msg as a contact id and looks the entity up in
 * positionCache. It then posts message 111 with the name to uiHandler for a toast, broadcasts a
 * ContactMessage with the id and name under the SENDREQUEST action, and removes the cache entry.
 * It returns without sending if the adapter is gone or no entry exists.
 */
package com.dalbemex.contacts.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dalbemex.contacts.adapter.ContactAdapter;
import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.mina.client.service.ContactMessage;

class SendContactThread extends Thread {
	private final String msg;
	final ContactListFragment fragment;
	private final Context appContext;

	SendContactThread(ContactListFragment paramContactListFragment, String msg) {
		this.fragment = paramContactListFragment;
		// The application context is taken here, on the calling thread, because fragment.context
		// is nulled in onDestroyView while the broadcast happens later on the pool.
		this.appContext = paramContactListFragment.context.getApplicationContext();
		this.msg = msg;
	}

	 public void run() {
	     ContactAdapter adapter = this.fragment.adapter;
	     if (adapter == null) {
	         return;
	     }
	     // msg must be a decimal integer. Otherwise parseInt throws a NumberFormatException and
	     // nothing is sent.
	     Integer id = Integer.parseInt(this.msg);
	     ContactEntity uiContact = (ContactEntity)adapter.positionCache.get(id);
	     if (uiContact == null) {
	         return;
	     }
	     Message newmsg = new Message();
	     newmsg.what = 111;
	     newmsg.obj = uiContact.getDisplayName();
	     this.fragment.uiHandler.sendMessage(newmsg);

	     ContactMessage sendObj = new ContactMessage();
	     sendObj.setContactId(uiContact.getContactId() + "");
	     sendObj.setDisplayName(uiContact.getDisplayName());

	     Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
	     intent.putExtra("sendObj", sendObj);
	     this.appContext.sendBroadcast(intent);

	     // The entry is removed last, after the broadcast, so the same contact can be tapped and
	     // sent again.
	     adapter.positionCache.remove(id);
	 }

}
