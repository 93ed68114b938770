/*
 * Reconnects the session manager with the running state, then clears stopping; unlike
 * ReceiverRestartTask, it needs sessionManager non-null.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

class SocketRestartTask extends Thread {

	final LocalModeSocketService service;

	SocketRestartTask(LocalModeSocketService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		service.sessionManager.connect(service.isRunning());
		service.stopping = false;
	}
}
