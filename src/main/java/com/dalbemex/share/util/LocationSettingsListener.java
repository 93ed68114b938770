/*
 * When the dialog button is clicked, opens the system location-source settings screen with the
 * Context captured at construction.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {

	private final Context context;

	LocationSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
}
