/*
 * Turns version-check and self-update broadcasts into MainActivity dialogs or actions. Version
 * mismatches show confirm, exit or download prompts; a finished download installs the APK at the
 * given path; a download error offers exit; and progress updates the download percentage.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;

public class VersionNotifyReceiver extends BroadcastReceiver {

    private MainActivity activity;
    
    public VersionNotifyReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ( action.equals("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW_OLD") ) {
            String userName = intent.getStringExtra("user_name");
            // The user_name extra fills the placeholder in the client-version message before the
            // confirm dialog shows.
            String message = activity.getString(R.string.msg_client_version_low_old, userName);
            activity.showConfirmDialog(message);
        } else if ( action.equals("com.dalbemex.share.INTENT_SERVER_VERSION_LOW_OLD") ) {
            // Both server-version actions show the same exit prompt, with the same string and
            // flag.
            activity.showExitConfirm(activity.getString(R.string.msg_height_client), true);
        } else if ( action.equals("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW") ) {
            activity.showDownloadDialog(activity.getString(R.string.msg_client_version_low), true);
        } else if ( action.equals("com.dalbemex.share.INTENT_SERVER_VERSION_LOW") ) {
        	activity.showExitConfirm(activity.getString(R.string.msg_height_client), true);
		} else if ( action.equals("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_SUCCESS") ) {
			String newVersionPath = intent.getStringExtra("newVersionPath");
			activity.installApk(newVersionPath);
		} else if ( action.equals("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR") ) {
			activity.showExitConfirm(activity.getString(R.string.msg_download_new_version_error), true);
		} else if ( action.equals("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_PROCESSING") ) {
			// A missing downloadPercent extra reads as 0, so progress is set to zero rather than
			// failing.
			int downloadPercent = intent.getIntExtra("downloadPercent", 0);
			activity.setDownloadProgress(downloadPercent);
		}
	 
	}

}
