/*
 * Positive button of the remove dialog: asks the socket service to kick the user by serial number,
 * then hides the overlay and closes the dialog.
 */
package com.dalbemex.share.view;

import android.content.DialogInterface;
import android.view.View;

import com.dalbemex.model.PeerProfile;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
	final RemoveFriendClickListener owner;
	private final PeerProfile item;

	RemoveConfirmListener(
			RemoveFriendClickListener removeFriendClickListener,
			PeerProfile file) {
		owner = removeFriendClickListener;
		item = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// With no service set, the kick is skipped, but the overlay still hides and the dialog
		// still closes.
		if (owner.owner.socketService != null) {
			owner.owner.socketService.kickUser(item.getSerialNumber());
		}
		owner.owner.floatParent.setVisibility(View.INVISIBLE);
		dialog.dismiss();
	}
}
