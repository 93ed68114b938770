/*
 * Positive-button listener for ActivityUpdateHandler's dialog: it starts the update download on a
 * new background thread, then cancels the dialog.
 */
package com.dalbemex.share.download;

import android.content.DialogInterface;

class ActivityConfirmListener implements DialogInterface.OnClickListener {
	final ActivityUpdateHandler handler;

	ActivityConfirmListener(ActivityUpdateHandler updateHandler) {
		handler = updateHandler;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		(new Thread(new ActivityUpdateRunnable(this))).start();
		dialogInterface.cancel();
	}

}
