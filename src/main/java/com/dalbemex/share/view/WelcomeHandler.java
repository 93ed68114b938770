/*
 * Handler tied to a WelcomeView. Message code 222 opens the activity's uninstall dialog and 223
 * runs its operator-hint animation; other codes do nothing here.
 */
package com.dalbemex.share.view;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
	final WelcomeView host;

	WelcomeHandler (WelcomeView host){
		this.host = host;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 222:
			host.activity.showUninstallDialog();
			break;
		case 223:
			host.activity.animateOperatorHint();
			break;
		}
		super.handleMessage(msg);
	}
}
