/*
 * Thread started by ServiceRestartReceiver. If the service has a session manager, it reconnects it
 * with the service's running state; it then clears stopping either way.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

class ReceiverRestartTask extends Thread {

	final ServiceRestartReceiver receiver;
	ReceiverRestartTask(ServiceRestartReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.service.sessionManager != null) {
			receiver.service.sessionManager.connect(receiver.service.isRunning());
		}
		receiver.service.stopping = false;
	}
}
