package com.dalbemex.xmpp;

import com.dalbemex.mina.client.Command;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class XmppClient {

	private static final String TAG = XmppClient.class.getSimpleName();
	private XMPPConnection connection;
	final ClientListener listener;
	String userJid;

	public XmppClient(XMPPConnection connection, ClientListener listener) {
		this.listener = listener;
		this.connection = connection;
		this.connection.addPacketListener(new ChatPacketListener(this), null);
	}

	public String getUserJid() {
		return userJid;
	}

	final void handleMessage(Message message) {
		String sender = message.getFrom();
		String body = message.getBody();
		listener.onMessageReceived(sender, body);
	}

	// Server replies have the form "<command> <status> <payload>".
	final void handleServerReply(Message p) {
		String messageBody = p.getBody();
		String token = messageBody.split(" ", 3)[1];
		String rest = messageBody.split(" ", 3)[0];
		Command command = Command.parse(rest);
		if ("OK".equals(token)) {
			switch (command.getCode()) {
			case 0:
				listener.onSessionReady();
				break;

			case 1:
				listener.onSessionLost();
				break;

			case 3:
				String local_cmd = messageBody.split(" ", 3)[2];
				listener.onLocalCommand(local_cmd);
				break;

			case 4:
				String remote_cmd = messageBody.split(" ", 3)[2];
				listener.onRemoteCommand(remote_cmd);
				break;
			}

		} else {
			if (messageBody.split(" ", 3).length == 3) {
				String error = messageBody.split(" ", 3)[2];
				listener.onServerError(error);
			}
		}
	}

	public void connect() {
		if (connection.isConnected()) {
			if (!connection.isAuthenticated()) {
				try {
					connection.loginAnonymously();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			ConnectionRetryListener v = new ConnectionRetryListener(this);
			connection.addConnectionListener(v);			
		}
	}
}
