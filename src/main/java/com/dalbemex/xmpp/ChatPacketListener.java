package com.dalbemex.xmpp;

import org.a.a.c.d;
import org.a.a.c.e;
import org.a.a.c.f;
import org.a.a.c.j;
import org.a.a.m;

class ChatPacketListener implements m {
	
	final XmppClient client;

    ChatPacketListener(XmppClient client) {
		this.client = client;
	}

	@Override
	public void a(j packet) {
		if (packet instanceof d) {
			d iq = (d)packet;
			if ((iq.e() == e.c) && iq.d().startsWith("<query xmlns=\"jabber:iq:auth\">")) {
				client.userJid = iq.i();
				client.listener.onLoggedIn();
			}
		} else if (packet instanceof f) {
			f p = (f)packet;
			
			if (p.j().equals("relay@im.example")) {
				client.handleServerReply(p);
			} else {
				client.handleMessage(p);
			}
		}
	}
	
}
