package com.dalbemex.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class ChatPacketListener implements PacketListener {
	
	final XmppClient client;

    ChatPacketListener(XmppClient client) {
		this.client = client;
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof IQ) {
			IQ iq = (IQ)packet;
			if ((iq.getType() == IQ.Type.RESULT) && iq.getChildElementXML().startsWith("<query xmlns=\"jabber:iq:auth\">")) {
				client.userJid = iq.getTo();
				client.listener.onLoggedIn();
			}
		} else if (packet instanceof Message) {
			Message p = (Message)packet;
			
			if (p.getFrom().equals("relay@im.example")) {
				client.handleServerReply(p);
			} else {
				client.handleMessage(p);
			}
		}
	}
	
}
