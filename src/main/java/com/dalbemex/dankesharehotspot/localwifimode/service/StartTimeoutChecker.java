/*
 * Retries starting the server up to TRIES times, 3 seconds apart, and broadcasts a server timeout
 * state change if every try fails.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;

class StartTimeoutChecker implements Runnable {


	private static final int TRIES = 10;

	final LocalModeSocketService service;

	StartTimeoutChecker(LocalModeSocketService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		int tries = 0;
		// A server already starting or running ends the loop without a broadcast; ten failed
		// starts add up to about 30 seconds of sleep before the timeout.
		while (tries < TRIES) {
			if (service.server.getState() != LocalSocketServer.STATE_STOPPED) {
				return;
			}
			service.server.start();
			if (service.server.getState() != LocalSocketServer.STATE_STOPPED) {
				return;
			}
			++tries;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
		intent.putExtra("type", "server");
		intent.putExtra("state", "timeout");
		service.sendBroadcast(intent);
	}
}
