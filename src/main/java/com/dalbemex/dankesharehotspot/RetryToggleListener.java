/*
 * Dialog button handler that hides the share panel, shows the closing dialog when the user service
 * exists and is running or the home view otherwise, and then dismisses the dialog.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class RetryToggleListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryToggleListener(MainActivity activity) {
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
