/*
 * Dialog button handler that hides the share panel, shows the closing dialog if the user service
 * exists and is running or the home view otherwise, then dismisses the dialog.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class ConfirmToggleListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.hideSharePanel();
        if ((activity.getUserService() != null) && activity.getUserService().isRunning()) {
            activity.showClosingDialog();
        } else {
            activity.showHomeView();
        }
        dialog.dismiss();
    }
}
