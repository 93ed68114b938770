/*
 * On any button click, dismisses DialogManager.warnDialog and nulls the static reference; if it is
 * already null, nothing happens.
 */
package com.dalbemex.share.util;

import android.content.DialogInterface;

class ClearSecondDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogManager.warnDialog != null) {
			DialogManager.warnDialog.dismiss();
			DialogManager.warnDialog = null;
		}
	}
}
