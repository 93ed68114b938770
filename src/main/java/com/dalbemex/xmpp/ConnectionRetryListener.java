package com.dalbemex.xmpp;

import org.a.a.i;

class ConnectionRetryListener implements i{
	
	final XmppClient client;
	
    ConnectionRetryListener(XmppClient client) {
		this.client = client;
	}
	
	@Override
	public void a() {
		client.listener.onDisconnected();
	}

	@Override
	public void b() {
	}

	@Override
	public void a(Exception err) {
		client.listener.onDisconnected();
	}

}
