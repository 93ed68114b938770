/*
 * Finishes an accepted login on its own thread. It sends the accept message to the new session,
 * announces the user to every other connected session, sends the new session the list of other
 * clients, then calls ClientMessage.resendAll for it.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import java.util.ArrayList;
import java.util.List;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.ProtocolMessage;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;

import org.apache.mina.core.session.IoSession;

class UserLoginTask extends Thread {

	final LocalSocketServer server;
	private final IoSession session;
	private final UserInfo user;

	UserLoginTask(LocalSocketServer service2, IoSession session, UserInfo user) {
		super();
		server = service2;
		this.session = session;
		this.user = user;
	}

	@Override
	public void run() {
		ProtocolMessage setNameMsg = ProtocolMessage.loginAccept();
		setNameMsg.send(session);

		List<IoSession> sessions = SessionRegistry.getAllSessions();
		ProtocolMessage addUserMsg = ProtocolMessage.userAdd(user);

		// Iterating over a copy keeps changes to the registry's list during sending from
		// disturbing the loop.
		List<IoSession> copy = new ArrayList<IoSession>();
		copy.addAll(sessions);

		for (IoSession sess : copy) {
			if (sess.isConnected() && !sess.equals(session)) {
				addUserMsg.send(sess);
			}
		}

		List<UserInfo> users = SessionRegistry.getAllClients();
		// The new user is removed, so the list it receives names only the other clients.
		users.remove(user);
		ProtocolMessage allUsersMsg = ProtocolMessage.allUsers(users);
		allUsersMsg.send(session);
		ClientMessage.resendAll(session);
	}
}
