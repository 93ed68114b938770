/*
 * Dialog button handler that shows the activity's managed dialog 1002. Only when built with
 * isFirstUpgrade true does it also call LocalModeConnectionManager.downloadNewVersion. The dialog
 * and which arguments are unused.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

import com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeConnectionManager;

class StopServiceClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    private final boolean isFirstUpgrade;

    StopServiceClickListener(MainActivity activity, boolean isFirstUpgrade) {
        this.activity = activity;
        this.isFirstUpgrade = isFirstUpgrade;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDialog(1002);
        if (isFirstUpgrade) {
            LocalModeConnectionManager.downloadNewVersion(activity.appContext);
        }
    }
};
