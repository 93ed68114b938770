package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class ApplyItemListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String itemName;

    ApplyItemListener(MainActivity activity, String itemName) {
        this.activity = activity;
        this.itemName = itemName;
    }

    /**
     * Applies the named item through the share service, then closes; the service must not be null
     * here.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.getUserService().acceptLogin(itemName);
        dialog.dismiss();
    }
}
