package com.dalbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.service.ServiceHost;

/**
 * Hands the socket client's SENDREQUEST intents to the service's sendObject and RECEIVEREQUEST
 * intents to its startReceive. Any other action is ignored.
 */
public class SocketRequestReceiver extends BroadcastReceiver {

	private ServiceHost service;

	public SocketRequestReceiver(ServiceHost service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.socket.client.SENDREQUEST".equals(action)) {
			service.sendObject(intent);
		} else if ("com.dalbemex.socket.client.RECEIVEREQUEST".equals(action)) {
			service.startReceive(intent);
		}
	}

}
