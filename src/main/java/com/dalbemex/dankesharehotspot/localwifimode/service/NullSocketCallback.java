/*
 * ServerConnection that does nothing: connect always returns false, lookupUserId always returns
 * null, and every other call is ignored. It gives LocalModeSocketService a connection object with
 * no server behind it.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import com.dalbemex.xmpp.ServerConnection;

class NullSocketCallback implements ServerConnection {

	final LocalModeSocketService service;
	NullSocketCallback(LocalModeSocketService service) {
		this.service = service;
	}

	@Override
	public boolean connect() {
		return false;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void login() {
	}

	@Override
	public void updateUserList(String users) {
	}

	@Override
	public Long lookupUserId(String users) {
		return null;
	}

	@Override
	public void sendCommand(String targetUser, String tag, String body) {
	}

	@Override
	public void sendFile(String targetUser, String name, byte[] data) {
	}

}
