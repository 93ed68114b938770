/*
 * Holds app dialogs in static fields, one per kind, so they can be replaced or closed from
 * anywhere. The GPS error and warning show methods dismiss and clear their previous dialog before
 * building and showing a new one. dismissAll does the same for all seven fields.
 */
package com.dalbemex.share.util;

import android.app.AlertDialog;
import android.content.Context;

import com.dalbemex.dankesharehotspot.R;

public class DialogManager {
	private static final String TAG = DialogManager.class.getSimpleName();

	public static AlertDialog gpsErrorDialog;
	public static AlertDialog warnDialog;
	public static AlertDialog progressDialog;
	public static AlertDialog updateDialog;
	public static AlertDialog exitDialog;
	public static AlertDialog shareDialog;
	public static AlertDialog receiveDialog;
	
	public static void showGpsErrorDialog(Context context) {
		// Dismissing first keeps repeat calls from stacking two GPS error dialogs.
		if(DialogManager.gpsErrorDialog != null) {
			DialogManager.gpsErrorDialog.dismiss();
			DialogManager.gpsErrorDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.gps_error);
		builder.setMessage(R.string.gps_error_details);
		builder.setNeutralButton(R.string.dismiss, new ClearFirstDialogListener());
		// The neutral button uses ClearFirstDialogListener, and the positive button uses
		// LocationSettingsListener, which receives the context.
		builder.setPositiveButton(R.string.go_to_settings, new LocationSettingsListener(context));
		DialogManager.gpsErrorDialog = builder.create();
		DialogManager.gpsErrorDialog.show();
	}
	
	public static void showWarnDialog(Context context,String errMsg) {
		if(DialogManager.warnDialog != null) {
			DialogManager.warnDialog.dismiss();
			DialogManager.warnDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.warn);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// errMsg is shown as given, and the positive button uses ClearSecondDialogListener.
		builder.setMessage(errMsg);
		builder.setPositiveButton(R.string.sour, new ClearSecondDialogListener());
		DialogManager.warnDialog = builder.create();
		DialogManager.warnDialog.show();
	}
	
	/**
	 * Works field by field, so it can be called when only some dialogs are open. Each field ends
	 * up null, ready for the next show call.
	 */
	public static void dismissAll(){
		if (gpsErrorDialog != null) {
			gpsErrorDialog.dismiss();
			gpsErrorDialog = null;
		}
		if (warnDialog != null) {
			warnDialog.dismiss();
			warnDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
		if (receiveDialog != null) {
			receiveDialog.dismiss();
			receiveDialog = null;
		}
	}
}
