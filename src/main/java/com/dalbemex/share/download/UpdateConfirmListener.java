/*
 * Positive-button listener for UpdateHandler's dialog: it starts the update download on a new
 * background thread, then cancels the dialog.
 */
package com.dalbemex.share.download;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	UpdateConfirmListener(UpdateHandler updateHandler) {
		handler = updateHandler;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		(new Thread(new UpdateRunnable(this))).start();
		dialogInterface.cancel();
	}

}
