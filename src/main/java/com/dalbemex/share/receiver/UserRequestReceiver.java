/*
 * Shows a MainActivity prompt for three join-related broadcasts: a join request from a user, a
 * rejected join, and a kicked user. Other actions are ignored.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;

public class UserRequestReceiver extends BroadcastReceiver {

    private MainActivity activity;
    
    public UserRequestReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on the intent's action, so the action must be non-null. getStringExtra
        // returns null when user_serialNumber is absent, and that null is passed to
        // showJoinRequest as is.
        if ( action.equals("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN") ) {
            String userSerialNumber = intent.getStringExtra("user_serialNumber");
            activity.showJoinRequest(userSerialNumber);
        } else if ( action.equals("com.dalbemex.share.INTENT_REJECT_USER_LOGIN") ) {
            String message = activity.getString(R.string.msg_join_operator_reject);
            activity.showPromptDialog(message);
        } else if ( action.equals("com.dalbemex.share.INTENT_KICK_USER") ) {
            String message = activity.getString(R.string.msg_tick_circle);
            activity.showErrorDialog(message);
        }
	 
	}

}
