/*
 * Dialog button handler that always dismisses the activity's download dialog and the clicked
 * dialog. When built with clearOnConfirm, it also hides the share panel, closes the connection if
 * a user service exists, and returns to the home view.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final boolean clearOnConfirm;
    final MainActivity mainActivity;

    ConfirmDialogListener(final MainActivity mainActivity, final boolean clearOnConfirm) {
        this.mainActivity = mainActivity;
        this.clearOnConfirm = clearOnConfirm;
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
        if (this.mainActivity.downloadDialog != null) {
            this.mainActivity.downloadDialog.dismiss();
        }
        if (this.clearOnConfirm) {
            this.mainActivity.hideSharePanel();
            // The panel is hidden and the home view shown either way. Only the connection close
            // depends on a user service being present.
            if (this.mainActivity.getUserService() != null) {
                this.mainActivity.closeConnection();
            }
            this.mainActivity.showHomeView();
        }
        dialogInterface.dismiss();
    }
}
