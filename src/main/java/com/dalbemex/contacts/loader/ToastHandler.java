/*
 * Shows the toast for message 111, which SendContactThread posts with a contact name: the
 * shared-text string followed by the name. It does nothing for that message once the fragment's
 * context is cleared, and passes every message on to Handler.
 */
package com.dalbemex.contacts.loader;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

class ToastHandler extends Handler {
	final ContactListFragment fragment; 
	ToastHandler(ContactListFragment paramContactListFragment) {
    	super();
    	this.fragment = paramContactListFragment;
    }
	
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                if (this.fragment.context == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                // msg.obj must be non-null here, or toString throws.
                sb.append(this.fragment.context.getResources().getString(R.string.is_shared)).append(msg.obj.toString());
                Toast.makeText(this.fragment.context, sb, Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
