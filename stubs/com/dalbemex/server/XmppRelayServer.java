package com.dalbemex.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the internet mode's XMPP relay (the code names 203.0.113.10:5222, service
 * im.example, relay JID relay@im.example), on this machine. Just enough XMPP for a Smack 3 client:
 * a stream without version, anonymous jabber:iq:auth login (a new JID each), an empty result for
 * other IQs, presence ignored. Chat bodies sent to the relay are the app's commands:
 * - "LOGIN serial": ties the JID to the user the directory (CloudServer) knows by that serial;
 *   answers "LOGIN OK", tells the others to refresh.
 * - "COMMAND name arg value": refreshAll (the JID list "sid:jid;..." and "refresh"), updateLocation
 *   (the position goes to the directory), RequestFriend / AcceptFriendRequest / RejectFriendRequest
 *   / DeleteFriend (passed to the target sid with the sender's sid; friendships kept in the
 *   directory), Retransfer (an item sent again to users who have not had it).
 * - "TRANSFER type json": send (stored, acknowledged, delivered as received2 with the sender's
 *   details to every other logged-in user not in restrictUsers, with the image extension),
 *   download / cancelUpload (passed to the item's receivers as download / cancelDownload), direct
 *   (passed to the item's sender with the asker's sid), no_direct (direct_no to that sid).
 * Run in a test: new XmppRelayServer(5222, cloudServer).start().
 */
public class XmppRelayServer implements Runnable {

	private static final String RELAY = "relay@im.example";
	private static final Pattern ATTR = Pattern.compile("([\\w:]+)\\s*=\\s*(['\"])(.*?)\\2", Pattern.DOTALL);
	private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.DOTALL);
	private static final Pattern IMAGE = Pattern.compile("<image[\\s>].*?</image>", Pattern.DOTALL);

	private class Client {
		Socket socket;
		Writer out;
		String jid;
		String serial;

		synchronized void write(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static class Transfer {
		String sender;
		JSONObject json;
		String image;
		Set<String> receivers = new HashSet<String>();
	}

	private final ServerSocket serverSocket;
	private final CloudServer directory;
	private final List<Client> clients = new ArrayList<Client>();
	private final Map<String, Transfer> transfers = new HashMap<String, Transfer>();
	private int nextJid = 1;
	private long nextTransferId = 1;

	public XmppRelayServer(int port, CloudServer directory) throws IOException {
		this.directory = directory;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public void start() {
		Thread t = new Thread(this, "xmpp-relay");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closed
		}
		synchronized (this) {
			for (Client c : clients) {
				c.close();
			}
			clients.clear();
		}
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "xmpp-relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Client c = new Client();
		c.socket = socket;
		try {
			c.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
			String stanza;
			while ((stanza = readStanza(in)) != null) {
				if (stanza.startsWith("<stream:stream")) {
					c.write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
							+ "xmlns:stream='http://etherx.jabber.org/streams' from='im.example' id='relay"
							+ socket.getPort() + "'>");
				} else if (stanza.startsWith("</stream:stream")) {
					break;
				} else if (stanza.startsWith("<iq")) {
					onIq(c, stanza);
				} else if (stanza.startsWith("<message")) {
					onMessage(c, stanza);
				}
			}
		} catch (Exception e) {
			// connection dropped
		} finally {
			synchronized (this) {
				clients.remove(c);
			}
			c.close();
		}
	}

	private void onIq(Client c, String iq) {
		String id = attr(iq, "id");
		String type = attr(iq, "type");
		if (!"get".equals(type) && !"set".equals(type)) {
			return;
		}
		if (iq.contains("jabber:iq:auth") && "set".equals(type)) {
			synchronized (this) {
				c.jid = "anon" + (nextJid++) + "@im.example/relay";
				clients.add(c);
			}
			c.write("<iq type='result' id='" + id + "' to='" + c.jid
					+ "'><query xmlns='jabber:iq:auth'></query></iq>");
		} else {
			c.write("<iq type='result' id='" + id + "'" + (c.jid == null ? "" : " to='" + c.jid + "'") + "/>");
		}
	}

	private synchronized void onMessage(Client c, String message) throws JSONException {
		Matcher m = BODY.matcher(message);
		if (c.jid == null || !RELAY.equals(attr(message, "to")) || !m.find()) {
			return;
		}
		String body = unescape(m.group(1));
		if (body.startsWith("LOGIN ")) {
			c.serial = body.substring(6).trim();
			send(c, "LOGIN OK " + c.serial, null);
			for (Client other : clients) {
				if (other != c && other.serial != null) {
					sendUserList(other);
				}
			}
		} else if (body.startsWith("COMMAND ") && c.serial != null) {
			String[] parts = body.split(" ", 4);
			onCommand(c, parts[1], parts.length > 3 ? parts[3] : "");
		} else if (body.startsWith("TRANSFER ") && c.serial != null) {
			String[] parts = body.split(" ", 3);
			Matcher image = IMAGE.matcher(message);
			onTransfer(c, parts[1], new JSONObject(parts.length > 2 ? parts[2] : "{}"),
					image.find() ? image.group() : null);
		}
	}

	private void onCommand(Client c, String name, String value) throws JSONException {
		CloudServer.User self = directory.findUser(c.serial);
		if ("refreshAll".equals(name)) {
			sendUserList(c);
		} else if ("updateLocation".equals(name)) {
			JSONObject loc = new JSONObject(value);
			if (!loc.isNull("latitude") && !loc.isNull("longitude")) {
				directory.setLocation(c.serial, loc.getDouble("latitude"), loc.getDouble("longitude"));
			}
		} else if ("Retransfer".equals(name)) {
			Transfer t = transfers.get(value.trim());
			if (t != null) {
				deliver(t);
			}
		} else if (self != null && ("RequestFriend".equals(name) || "AcceptFriendRequest".equals(name)
				|| "RejectFriendRequest".equals(name) || "DeleteFriend".equals(name))) {
			CloudServer.User target = directory.findUser(Long.parseLong(value.trim()));
			if (target == null) {
				send(c, "COMMAND ERROR no such user " + value, null);
				return;
			}
			synchronized (directory) {
				if ("AcceptFriendRequest".equals(name)) {
					self.friends.add(target.sid);
					target.friends.add(self.sid);
				} else if ("DeleteFriend".equals(name)) {
					self.friends.remove(target.sid);
					target.friends.remove(self.sid);
				}
			}
			for (Client other : clients) {
				if (target.serial.equals(other.serial)) {
					send(other, "COMMAND OK " + name + " " + self.sid, null);
				}
			}
		}
	}

	private void onTransfer(Client c, String type, JSONObject json, String image) throws JSONException {
		Transfer t = transfers.get(json.optString("msgId"));
		if ("send".equals(type)) {
			t = new Transfer();
			t.sender = c.serial;
			t.json = json;
			t.image = image;
			CloudServer.User u = directory.findUser(c.serial);
			json.put("id", nextTransferId++);
			json.put("sender", c.serial);
			json.put("senderName", u == null || u.nickName == null ? "" : u.nickName);
			json.put("sendTime", System.currentTimeMillis());
			json.put("sendPlace", "");
			if (u != null && u.lat != null && u.lon != null) {
				json.put("latitude", u.lat);
				json.put("longitude", u.lon);
			}
			json.put("tel", "");
			json.put("email", "");
			transfers.put(json.getString("msgId"), t);
			send(c, "TRANSFER OK send " + json.getString("msgId"), null);
			deliver(t);
		} else if (t != null && ("download".equals(type) || "cancelUpload".equals(type))) {
			if ("download".equals(type)) {
				t.json.put("status", "ok");
				t.json.put("downloadName", json.getString("downloadName"));
			}
			for (Client other : clients) {
				if (t.receivers.contains(other.serial)) {
					send(other, "TRANSFER OK " + ("download".equals(type) ? "download " : "cancelDownload ")
							+ json, null);
				}
			}
		} else if (t != null && "direct".equals(type)) {
			CloudServer.User asker = directory.findUser(c.serial);
			json.put("targetSid", asker == null ? 0 : asker.sid);
			for (Client other : clients) {
				if (t.sender.equals(other.serial)) {
					send(other, "TRANSFER OK direct " + json, null);
				}
			}
		} else if ("no_direct".equals(type)) {
			CloudServer.User target = directory.findUser(json.getLong("targetSid"));
			for (Client other : clients) {
				if (target != null && target.serial.equals(other.serial)) {
					send(other, "TRANSFER OK direct_no " + new JSONObject().put("msgId", json.getString("msgId")),
							null);
				}
			}
		}
	}

	// received2 to every logged-in user that is not the sender, not restricted and not yet served
	private void deliver(Transfer t) {
		String restricted = t.json.optString("restrictUsers");
		for (Client other : clients) {
			if (other.serial == null || other.serial.equals(t.sender) || t.receivers.contains(other.serial)) {
				continue;
			}
			CloudServer.User u = directory.findUser(other.serial);
			if (u != null && restricted.matches(".*[\\[,\"]" + u.sid + "[\\],\"].*")) {
				continue;
			}
			t.receivers.add(other.serial);
			send(other, "TRANSFER OK received2 " + t.json, t.image);
		}
	}

	private void sendUserList(Client c) {
		StringBuilder list = new StringBuilder();
		for (Client other : clients) {
			CloudServer.User u = other.serial == null ? null : directory.findUser(other.serial);
			if (other != c && u != null) {
				list.append(list.length() > 0 ? ";" : "").append(u.sid).append(':').append(other.jid);
			}
		}
		if (list.length() > 0) {
			send(c, "COMMAND OK GetSurroundingUserJID " + list, null);
		}
		send(c, "COMMAND OK refresh", null);
	}

	private void send(Client to, String body, String extension) {
		to.write("<message from='" + RELAY + "' to='" + to.jid + "' type='chat'><body>" + escape(body)
				+ "</body>" + (extension == null ? "" : extension) + "</message>");
	}

	// one top-level element (or the stream's start/end tag) as text; null at end of input
	private static String readStanza(Reader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		int ch;
		while ((ch = in.read()) != -1) {
			if (ch != '<') {
				if (depth > 0) {
					sb.append((char) ch);
				}
				continue;
			}
			StringBuilder tag = new StringBuilder("<");
			char quote = 0;
			while ((ch = in.read()) != -1) {
				tag.append((char) ch);
				if (quote != 0) {
					if (ch == quote) {
						quote = 0;
					}
				} else if (ch == '"' || ch == '\'') {
					quote = (char) ch;
				} else if (ch == '>') {
					break;
				}
			}
			if (ch == -1) {
				return null;
			}
			String t = tag.toString();
			if (t.startsWith("<?")) {
				continue;
			}
			if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</stream:stream"))) {
				return t;
			}
			sb.append(t);
			if (t.startsWith("</")) {
				depth--;
			} else if (!t.endsWith("/>")) {
				depth++;
			}
			if (depth == 0) {
				return sb.toString();
			}
		}
		return null;
	}

	private static String attr(String stanza, String name) {
		String start = stanza.substring(0, stanza.indexOf('>') + 1);
		Matcher m = ATTR.matcher(start);
		while (m.find()) {
			if (m.group(1).equals(name)) {
				return unescape(m.group(3));
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
