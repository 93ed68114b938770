/*
 * Dialog button handler whose only action is to dismiss the dialog it was attached to.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
