/*
 * Turns update messages into UI for a MainActivity on the handler's thread: message 1 asks the
 * user in a non-cancelable dialog whether to update, and message 2 installs a downloaded APK. The
 * dialog's confirm button reaches back through this handler to the UpdateManager passed in here to
 * start the download.
 */
package com.dalbemex.share.download;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.util.FileHelper;

import java.io.File;

public class ActivityUpdateHandler extends Handler {

	private MainActivity activity;

	UpdateManager updater;

	public ActivityUpdateHandler(MainActivity activity, UpdateManager updater) {
		this.activity = activity;
		this.updater = updater;
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.apps_update_available_update_q,
				activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo())));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.apps_body_information);
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.apps_confirm, new ActivityConfirmListener(this));
		builder.setNegativeButton(R.string.apps_cancel, new ActivityCancelListener(this));
		builder.create();
		builder.show();
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			// Skipped once the activity is destroyed, since its window can no longer host a
			// dialog.
			if (!activity.destroyed)
				showUpdateDialog();

			break;
		case 2:

			// 安装文件
			AppInfo info = (AppInfo) msg.obj;
			// msg.obj must be an AppInfo; its file URL is read as a local file path.
			FileHelper.installApk(activity, new File(info.getFileUrl()), info.name);

			break;
		default:
			break;

		}
	}
}
