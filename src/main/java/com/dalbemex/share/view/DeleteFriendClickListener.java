/*
 * Click handler for the share panel overlay's delete button. The clicked view's tag holds a
 * PeerProfile; for a friend entry the handler asks the socket service to delete it, drops it from
 * the friend adapter, shows a toast with the nickname and hides the overlay.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.PeerProfile;

class DeleteFriendClickListener implements View.OnClickListener {
	final SharePanelView owner;

	DeleteFriendClickListener(SharePanelView sharePanelView) {
		owner = sharePanelView;
	}

	@Override
	public void onClick(View v) {
		owner.getCurrentViewInfo();
		// getCurrentViewInfo first refreshes currentGrid and gridState for the visible page; the
		// grid's animation is cleared only when gridState is negative.
		if (owner.gridState < 0 && owner.currentGrid != null) {
			owner.currentGrid.clearAnimation();
		}
		Object object = v.getTag();
		if (object != null) {
			PeerProfile file = (PeerProfile) object;
			// Only profiles whose friend value is 1 are handled; for any other value the click
			// does nothing and the overlay stays visible. A tag that is not a PeerProfile makes
			// the cast throw.
			if (file.friend == 1) {
				owner.socketService.deleteFriend(file.sid);
				owner.friendAdapter.getClients().remove(file);
				owner.friendAdapter.notifyDataSetChanged();
				Toast.makeText(
						owner.context,
						owner.context.getResources().getString(
								R.string.is_delete_friend)
								+ " : " + file.nickName,
						Toast.LENGTH_SHORT).show();
				owner.floatParent.setVisibility(View.INVISIBLE);
			}
		}
	}
}
