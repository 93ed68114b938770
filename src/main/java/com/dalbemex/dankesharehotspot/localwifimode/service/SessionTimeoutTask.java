/*
 * After waiting 15 seconds, revokes the user's accepted id and logs the user out, but only if
 * SessionRegistry still maps the user to the session this task was given. A newer session for that
 * user means nothing happens. An interrupted sleep is printed, and the check then runs at once.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;

import org.apache.mina.core.session.IoSession;

class SessionTimeoutTask extends Thread {

	private final IoSession session;
	private final UserInfo user;
	final LocalServerIoHandler handler;

	SessionTimeoutTask(LocalServerIoHandler handler, IoSession session, UserInfo user) {
		super();
		this.handler = handler;
		this.session = session;
		this.user = user;
	}

	@Override
	public void run() {
		try {
			sleep(15000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		IoSession currentSession = SessionRegistry.getSession(user);
		if (session.equals(currentSession)) {
			SessionRegistry.removeAcceptedId(user.getClientSerialNumber());
			ClientMessage.logoutUser(user);
		}
	}
}
