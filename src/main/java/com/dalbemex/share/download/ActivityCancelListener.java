/*
 * Negative-button listener for the update dialog built by ActivityUpdateHandler: it only cancels
 * the dialog, so no download starts.
 */
package com.dalbemex.share.download;

import android.content.DialogInterface;

class ActivityCancelListener implements DialogInterface.OnClickListener {
	final ActivityUpdateHandler handler;

	ActivityCancelListener(ActivityUpdateHandler updateHandler) {
		handler = updateHandler;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

}
