/*
 * Handler for the overlay's remove button. It builds a confirm dialog naming the tagged
 * PeerProfile and passes the choice to RemoveConfirmListener or RemoveCancelListener.
 */
package com.dalbemex.share.view;

import android.app.AlertDialog;
import android.view.View;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.PeerProfile;

class RemoveFriendClickListener implements View.OnClickListener {
	final SharePanelView owner;

	RemoveFriendClickListener(SharePanelView sharePanelView) {
		owner = sharePanelView;
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object != null) {
			// A null tag does nothing; a tag that is not a PeerProfile makes the cast throw.
			final PeerProfile file = (PeerProfile) object;
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
			builder.setMessage(owner.context.getResources().getString(R.string.plase_out_circle, file.nickName));
			// Not cancelable, so back presses and outside taps don't close it; only the two
			// buttons do, and each hides the overlay.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.sour, new RemoveConfirmListener(this, file));
			builder.setNegativeButton(R.string.cancel, new RemoveCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
