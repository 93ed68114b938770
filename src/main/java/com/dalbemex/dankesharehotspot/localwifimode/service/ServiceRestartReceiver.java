/*
 * On any intent it receives, starts a ReceiverRestartTask thread, so the reconnect for the owning
 * LocalModeSocketService runs off the thread calling onReceive.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceRestartReceiver extends BroadcastReceiver {

	final LocalModeSocketService service;
	ServiceRestartReceiver(LocalModeSocketService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ReceiverRestartTask task = new ReceiverRestartTask(this);
		task.start();
	}
}
