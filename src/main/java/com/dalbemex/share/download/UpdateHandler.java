/*
 * Turns update-check results into UI for any Context: message 1 asks in a non-cancelable dialog
 * whether to update, 2 installs the downloaded APK named in an AppInfo, 3 reports that no update
 * exists, and 4 asks the user to check the network. Confirming the dialog starts the download
 * through the UpdateManager given here.
 */
package com.dalbemex.share.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.util.FileHelper;

import java.io.File;

public class UpdateHandler extends Handler {

	private Context context;
	
	UpdateManager updater;

	public UpdateHandler(Context context,UpdateManager updater) {
		this.context = context;
		this.updater = updater;
	}

	private void showNoUpdateToast() {
		Toast.makeText(context, context.getString(R.string.update_show_noupdate), Toast.LENGTH_SHORT).show();
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.apps_update_available_update_q,
				context.getPackageManager().getApplicationLabel(context.getApplicationInfo())));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.apps_body_information);
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.apps_confirm, new UpdateConfirmListener(this));
		builder.setNegativeButton(R.string.apps_cancel, new UpdateCancelListener(this));
		builder.create();
		builder.show();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showUpdateDialog();
			
			break;
		case 2:
			// 安装文件
			AppInfo info = (AppInfo) msg.obj;
			// msg.obj must be an AppInfo; its file URL is read as a local file path.
			FileHelper.installApk(context, new File(info.getFileUrl()), info.name);
			break;
		case 3:
			showNoUpdateToast();
			break;
		case 4:
			Toast.makeText(context, R.string.check_network_state, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;

		}
	}
}
