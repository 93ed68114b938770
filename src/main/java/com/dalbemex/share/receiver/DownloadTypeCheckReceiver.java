/*
 * Hands the download-type check request broadcast to ServiceHost.handleIntent and drops any other
 * action.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.service.ServiceHost;

public class DownloadTypeCheckReceiver extends BroadcastReceiver {

	private ServiceHost service;

	public DownloadTypeCheckReceiver(ServiceHost service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Constant-first equals keeps a null action from throwing; the whole intent is passed on
		// unchanged.
		if ("com.dalbemex.share.SEND_REQUEST_CHECK_DOWNLOADTYPE".equals(action)) {
			service.handleIntent(intent);
		}

	}

}
