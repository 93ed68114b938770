/*
 * Thread that clears ClientMessage and SessionRegistry state, then unbinds the acceptor if one
 * still exists.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

class StopServerTask extends Thread {

	final LocalSocketServer server;
	StopServerTask(LocalSocketServer service2) {
		super();
		this.server = service2;
	}

	@Override
	public void run() {
		server.clearSessions();
		if (server.acceptor != null) {
			server.acceptor.unbind();
		}
	}
}
