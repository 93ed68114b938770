/*
 * Click handler that hides the friend tip and removes it from the parent layout captured at
 * construction.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.widget.RelativeLayout;

class FriendTipCloseListener implements View.OnClickListener {
	final FriendGridLayout owner;
	private final RelativeLayout rlayout_around_friend_parent;

	FriendTipCloseListener(FriendGridLayout friendGridLayout, RelativeLayout layout) {
		owner = friendGridLayout;
		rlayout_around_friend_parent = layout;
	}

	@Override
	public void onClick(View v) {
		// owner.friendTip is set by showFriendTip before this listener is attached to it.
		owner.friendTip.setVisibility(View.GONE);
		rlayout_around_friend_parent.removeView( owner.friendTip);
	}
}
