/*
 * Dialog button handler that dismisses the dialog first and then records the cancel-install flag
 * through PrefsHelper using the application context.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

import com.dalbemex.settings.PrefsHelper;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PrefsHelper.setCancelInstallFlag(activity.appContext);
    }
}
