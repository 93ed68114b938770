package com.dalbemex.xmpp;

import org.jivesoftware.smack.ConnectionListener;

class ConnectionRetryListener implements ConnectionListener{
	
	final XmppClient client;
	
    ConnectionRetryListener(XmppClient client) {
		this.client = client;
	}
	
	@Override
	public void connectionClosed() {
		client.listener.onDisconnected();
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception err) {
	}

	@Override
	public void connectionClosedOnError(Exception err) {
		client.listener.onDisconnected();
	}

}
