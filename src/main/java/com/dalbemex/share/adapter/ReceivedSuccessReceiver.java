/*
 * Turns the received-success broadcast into a user update: the msgId and msgName extras go to the
 * listener, and a msgId that is missing, and so defaults to 0, or is negative is ignored.
 */
package com.dalbemex.share.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.share.receiver.UserEventListener;

public class ReceivedSuccessReceiver extends BroadcastReceiver{

	private UserEventListener listener;

	public ReceivedSuccessReceiver(UserEventListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.dalbemex.share.RECEIVED_SUCCESS".equals(action)){
			long userId = intent.getLongExtra("msgId", 0L);
			String userName = intent.getStringExtra("msgName");
			if(userId>0){
				listener.onUserUpdate(userId, userName);
			}
		}
	}
}
