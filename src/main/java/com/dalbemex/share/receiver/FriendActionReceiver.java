/*
 * Maps four friend-action broadcasts to the matching FriendActionListener call, passing the friend
 * id read from the extras.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.share.friend.FriendActionListener;

public class FriendActionReceiver extends BroadcastReceiver {
	private FriendActionListener listener;

	public FriendActionReceiver(FriendActionListener listener) {
		this.listener=listener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		// The id is read for every broadcast, before the action is checked, and a missing
		// friendsid extra yields 0. For every call except requestFriend, the long is autoboxed to
		// Long.
		long friendsid=intent.getExtras().getLong("friendsid");
		if (action.equals("com.dalbemex.share.INTENT_FRIEND_ACCEPT_ACTION")) {  
			listener.acceptFriend(friendsid);
		} else if (action.equals("com.dalbemex.share.INTENT_FRIEND_DELETE_ACTION")) {  
			listener.deleteFriend(friendsid);
		} else if (action.equals("com.dalbemex.share.INTENT_FRIEND_REJECT_ACTION")) {  
			listener.rejectFriend(friendsid);
		}else if (action.equals("com.dalbemex.share.INTENT_FRIEND_REQUEST_ACTION")) {
			listener.requestFriend(friendsid);
		}
	}

}
