/*
 * Dialog button handler that only dismisses the dialog; it keeps the activity reference but does
 * nothing else with it.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
