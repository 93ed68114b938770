/*
 * Handles socket events for the local server: each received byte array is parsed into a client
 * message, authenticated sessions pass it straight to its handler, and unauthenticated ones only
 * get a login through. After a login is handled, the serial stored on the session picks the
 * outcome: accept, bind and reply, or broadcast a login request. Closing a session that has a user
 * starts a timeout task.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.ProtocolMessage;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;

class LocalServerIoHandler extends IoHandlerAdapter {

	final LocalSocketServer server;
	LocalServerIoHandler(LocalSocketServer server) {
		super();
		this.server = server;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// The cast means the filter chain must deliver raw byte arrays, or this throws
		// ClassCastException.
		byte[] content = (byte[]) message;
		ClientMessage msg = ClientMessage.parseMessage(content);
		// Messages that fail to parse are dropped without a reply.
		if (msg != null) {
			if (SessionRegistry.isAuthenticated(session)) {
				msg.handle(SessionRegistry.getAllSessions(), session);
			} else {
				if (msg.isLogin()) {

					msg.handle(SessionRegistry.getAllSessions(), session);
					// The serial attribute is read only after the login message has been handled.
					String clientSerial = (String) session.getAttribute("clientSerailNumber");
					UserInfo localPeer = LocalModeRegistry.getLocalPeer(server.service.getContext());
					boolean hostSerial = clientSerial.equals(localPeer.getClientSerialNumber());
					// The host's own serial is accepted only when the peer address belongs to this
					// device.
					if (hostSerial && isLocalAddress(session.getRemoteAddress())) {
						server.acceptLogin(clientSerial);
					} else {
						UserInfo userinfo = SessionRegistry.getUserBySerial(clientSerial);
						if (!hostSerial && SessionRegistry.isAccepted(clientSerial) && userinfo != null) {
							SessionRegistry.bindSession(session, userinfo);
							ProtocolMessage loginAccept = ProtocolMessage.loginAccept();
							loginAccept.send(session);
						} else {
							// Any other login is broadcast with its serial, and no reply is sent
							// from here.
							Intent intent = new Intent();
							intent.setAction("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN");
							intent.putExtra("user_serialNumber", clientSerial);
							server.service.getContext().sendBroadcast(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Loopback and wildcard addresses count as local, as does any address bound to one of this
	 * device's interfaces; a non-IP address, an unresolved one or a lookup error gives false.
	 */
	private static boolean isLocalAddress(SocketAddress address) {
		if (!(address instanceof InetSocketAddress)) {
			return false;
		}
		InetAddress inet = ((InetSocketAddress) address).getAddress();
		if (inet == null) {
			return false;
		}
		if (inet.isLoopbackAddress() || inet.isAnyLocalAddress()) {
			return true;
		}
		try {
			return NetworkInterface.getByInetAddress(inet) != null;
		} catch (SocketException e) {
			return false;
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// Only sessions bound to a user get a timeout task.
		UserInfo user = SessionRegistry.getUserFromSession(session);
		if (user != null) {
			SessionTimeoutTask task = new SessionTimeoutTask(this, session, user);
			task.start();
		}
		super.sessionClosed(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

		super.sessionOpened(session);
	}
}
