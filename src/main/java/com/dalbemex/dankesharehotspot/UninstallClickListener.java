/*
 * Dialog button handler that starts the system uninstall flow for the package named in the
 * package: URI, using an ACTION_DELETE intent launched from the application context.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UninstallClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Uri packageUri = Uri.parse("package:com.dalbemex.dankeshare");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        activity.appContext.startActivity(uninstallIntent);
    }
}
