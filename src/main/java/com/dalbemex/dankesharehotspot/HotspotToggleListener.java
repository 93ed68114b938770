/*
 * Dialog button handler that shows the closing dialog when the user service exists and is running,
 * otherwise the home view; it neither hides the share panel nor dismisses the dialog.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class HotspotToggleListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    HotspotToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if ((activity.getUserService() != null) && activity.getUserService().isRunning()) {
            activity.showClosingDialog();
        } else {
            activity.showHomeView();
        }
    }
}
