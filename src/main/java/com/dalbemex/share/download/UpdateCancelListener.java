/*
 * Negative-button listener for UpdateHandler's dialog; it cancels the dialog without starting a
 * download.
 */
package com.dalbemex.share.download;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	UpdateCancelListener(UpdateHandler updateHandler) {
		handler = updateHandler;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

}
