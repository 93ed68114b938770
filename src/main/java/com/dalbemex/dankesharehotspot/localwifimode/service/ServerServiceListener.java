/*
 * Keeps LocalSocketServer.state in step with the acceptor: activation sets STATE_RUNNING and
 * deactivation sets STATE_STOPPED. start, bindAcceptor and StartTimeoutChecker all read that
 * value. Session and idle events are ignored.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

class ServerServiceListener implements IoServiceListener {

	final LocalSocketServer server;
	ServerServiceListener(LocalSocketServer service2) {
		super();
		this.server = service2;
	}

	@Override
	public void serviceActivated(IoService service) {
		server.state = LocalSocketServer.STATE_RUNNING;
	}

	@Override
	public void serviceDeactivated(IoService service) {
		server.state = LocalSocketServer.STATE_STOPPED;
	}

	@Override
	public void sessionCreated(IoSession session) {
	}

	@Override
	public void sessionClosed(IoSession session) {
	}

	@Override
	public void sessionDestroyed(IoSession session) {
	}

	@Override
	public void serviceIdle(IoService service, IdleStatus status) {
	}
}
