/*
 * Handles ProStatusCheckThread's results on the welcome view's thread. Code 334 opens the
 * activity's mode panel from the local-information image, 333 shows the uninstall dialog, and any
 * other code is ignored.
 */
package com.dalbemex.share.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalbemex.dankesharehotspot.R;

class ProStatusHandler extends Handler {
	final NewProWelcomeView owner;

	ProStatusHandler(NewProWelcomeView newProWelcomeView) {
		owner = newProWelcomeView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// pro package not installed
		case 334:
			View localInfo = owner.activity.findViewById(R.id.img_main_mode_local_information);
			owner.activity.showModePanel(localInfo,250);
			break;
		// pro package installed
		case 333:
			owner.activity.showUninstallDialog();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
