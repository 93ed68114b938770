/*
 * Button handler for the new-version welcome view. It marks this version's welcome key, hides the
 * view, and checks the installed apps on a background thread.
 */
package com.dalbemex.share.view;

import android.view.View;

import com.dalbemex.settings.PrefsHelper;

class NewProClickListener implements View.OnClickListener {
	final NewProWelcomeView owner;
	private final View view;

	NewProClickListener(NewProWelcomeView newProWelcomeView, View view) {
		owner = newProWelcomeView;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int lastVersion = PrefsHelper.getWifiHotProgress(owner.activity);
		// The key is suffixed with the stored value; for example, a value of 5 gives
		// "WELCOME_NEW_PRO_VIEW5". An existing entry is not overwritten.
		if (!PrefsHelper.hasShareSetting(owner.activity, "WELCOME_NEW_PRO_VIEW"+lastVersion)) {
			PrefsHelper.setShareBoolean(owner.activity, false, "WELCOME_NEW_PRO_VIEW"+lastVersion);
		}
		view.setVisibility(View.GONE);
		new ProStatusCheckThread(this).start();
	}
}
