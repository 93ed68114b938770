package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class ClearItemListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String itemName;

    ClearItemListener(MainActivity activity, String itemName) {
        this.activity = activity;
        this.itemName = itemName;
    }

    /**
     * Clears the named item through the share service, then closes; the service must not be null
     * here.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.getUserService().rejectLogin(itemName);
        dialog.dismiss();
    }
}
