/*
 * Negative button of the remove dialog: hides the share panel's overlay and dismisses the dialog
 * without contacting the service.
 */
package com.dalbemex.share.view;

import android.content.DialogInterface;
import android.view.View;

class RemoveCancelListener implements DialogInterface.OnClickListener {
	final RemoveFriendClickListener owner;

	RemoveCancelListener(RemoveFriendClickListener removeFriendClickListener) {
		owner = removeFriendClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		owner.owner.floatParent.setVisibility(View.INVISIBLE);
		dialog.dismiss();
	}
}
