package com.dalbemex.xmpp;

import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class XmppServerConnection implements ServerConnection {

	private XMPPConnection connection;
	private final String username;
	private Map idByJid;
	private Map jidById;
	private XmppClient client;

	public XmppServerConnection(ServiceHost host, String userIdentifier) {
		ConnectionConfiguration config = new ConnectionConfiguration(PrefsHelper.getServerHost(host.getContext()), 5222, "im.example");
		config.setSASLAuthenticationEnabled(false);
		connection = new XMPPConnection(config);
		ServerCommandHandler v = new ServerCommandHandler(host, this);
		client = new XmppClient(connection, v);

		username = userIdentifier;
		idByJid = new HashMap();
		jidById = new HashMap();
		try {
			connection.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Long lookupUserId(String jid) {
		return (Long) idByJid.get(jid);
	}

	@Override
	public void login() {

		Message p = createMessage("LOGIN " + username);
		connection.sendPacket(p);
	}

	@Override
	public void sendCommand(String serial, String command, String v3) {
		if (!StringUtils.isEmpty(serial)) {
			sendRawMessage("COMMAND " + serial + " " + (command == null ? ""
					: command) + " " + (v3 == null ? "" : v3));
		}
	}

	private void sendRawMessage(String message) {
		if (connection.isConnected()) {
			Message p = createMessage(message);
			connection.sendPacket(p);
		}
	}

	@Override
	public void sendFile(String sn, String encodedInfo, byte[] payload) {
		if (connection.isConnected()) {
			Message p = createTransferMessage("TRANSFER " + sn + " "
					+ encodedInfo, payload);
			connection.sendPacket(p);
		}
	}

	

	private Message createTransferMessage(String message,
			byte[] data) {
		Message p = createMessage(message);
		if (data != null) {
			p.addExtension(new ImageMessageBody(this, data));
		}
		return p;
	}

	private Message createMessage(String message) {
		Message p = new Message();
		p.setFrom(client.getUserJid());
		p.setTo("relay@im.example");
		p.setBody(message);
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
			if (connection.isConnected()) {
				client.connect();
				return true;
			}
			connection.connect();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	@Override
	public void disconnect() {
		connection.disconnect();
	}
	
}
