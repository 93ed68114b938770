package com.dalbemex.xmpp;

import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.share.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.a.a.ah;
import org.a.a.ai;
import org.a.a.c.f;
import org.a.a.f_2;

public class XmppServerConnection implements ServerConnection {

	private ah connection;
	private final String username;
	private Map idByJid;
	private Map jidById;
	private XmppClient client;

	public XmppServerConnection(ServiceHost host, String userIdentifier) {
		f_2 config = new f_2 ("203.0.113.10", 5222, "im.example");
		config.b(false);
		connection = new ah(config);
		ServerCommandHandler v = new ServerCommandHandler(host, this);
		client = new XmppClient(connection, v);

		username = userIdentifier;
		idByJid = new HashMap();
		jidById = new HashMap();
		try {
			connection.u();
		} catch (ai e) {
			e.printStackTrace();
		}
	}

	@Override
	public Long lookupUserId(String jid) {
		return (Long) idByJid.get(jid);
	}

	@Override
	public void login() {

		f p = createMessage("LOGIN " + username);
		connection.a(p);
	}

	@Override
	public void sendCommand(String serial, String command, String v3) {
		if (!StringUtils.isEmpty(serial)) {
			sendRawMessage("COMMAND " + serial + " " + (command == null ? ""
					: command) + " " + (v3 == null ? "" : v3));
		}
	}

	private void sendRawMessage(String message) {
		if (connection.f()) {
			f p = createMessage(message);
			connection.a(p);
		}
	}

	@Override
	public void sendFile(String sn, String encodedInfo, byte[] payload) {
		if (connection.f()) {
			f p = createTransferMessage("TRANSFER " + sn + " "
					+ encodedInfo, payload);
			connection.a(p);
		}
	}

	

	private f createTransferMessage(String message,
			byte[] data) {
		f p = createMessage(message);
		if (data != null) {
			p.a(new ImageMessageBody(this, data));
		}
		return p;
	}

	private f createMessage(String message) {
		f p = new f();
		p.i(client.getUserJid());
		p.h("relay@im.example");
		p.c(message);
		return p;
	}

	// Entries are "id:jid" pairs separated by ';'.
	@Override
	public void updateUserList(String info) {
		jidById.clear();
		idByJid.clear();
		String[] entries = info.split(";");
		if (entries != null && entries.length > 0) {
			for (int i = 0; i < entries.length; i++) {
				String item = entries[i];
				String[] parts = item.split(":");
				if (parts.length == 2) {
					Long id = Long.parseLong(parts[0]);
					String jid = parts[1];
					jidById.put(id, jid);
					idByJid.put(jid, id);
				}
			}
		}
	}

	@Override
	public synchronized boolean connect() {

		try {
			if (connection.f()) {
				client.connect();
				return true;
			}
			connection.u();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	@Override
	public void disconnect() {
		connection.i();
	}
	
}
