package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class AcceptLoginListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String serial;

    AcceptLoginListener(MainActivity activity, String serial) {
        this.activity = activity;
        this.serial = serial;
    }

    /**
     * Accepts the client's login through the share service, then closes; the service must not be
     * null here.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.getUserService().acceptLogin(serial);
        dialog.dismiss();
    }
}
