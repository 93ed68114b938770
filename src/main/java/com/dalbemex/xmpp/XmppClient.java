package com.dalbemex.xmpp;

import com.dalbemex.mina.client.Command;

import org.a.a.ah;
import org.a.a.c.f;

public class XmppClient {

	private static final String TAG = XmppClient.class.getSimpleName();
	private ah connection;
	final ClientListener listener;
	String userJid;

	public XmppClient(ah connection, ClientListener listener) {
		this.listener = listener;
		this.connection = connection;
		this.connection.a(new ChatPacketListener(this), null);
	}

	public String getUserJid() {
		return userJid;
	}

	final void handleMessage(f message) {
		String sender = message.j();
		String body = message.b();
		listener.onMessageReceived(sender, body);
	}

	// Server replies have the form "<command> <status> <payload>".
	final void handleServerReply(f p) {
		String messageBody = p.b();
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
		if (connection.f()) {
			if (!connection.p()) {
				try {
					connection.n();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			ConnectionRetryListener v = new ConnectionRetryListener(this);
			connection.a(v);			
		}
	}
}
