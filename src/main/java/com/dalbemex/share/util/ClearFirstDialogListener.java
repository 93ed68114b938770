/*
 * On any button click, dismisses DialogManager.gpsErrorDialog and nulls the static reference; if
 * it is already null, nothing happens.
 */
package com.dalbemex.share.util;

import android.content.DialogInterface;

class ClearFirstDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogManager.gpsErrorDialog != null) {
			DialogManager.gpsErrorDialog.dismiss();
			DialogManager.gpsErrorDialog = null;
		}
	}
}
