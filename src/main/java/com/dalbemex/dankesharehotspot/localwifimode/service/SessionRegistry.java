/*
 * Process-wide registry of MINA client sessions for local Wi-Fi mode, kept in static synchronized
 * collections. bindSession maps a user to its session and tags the session with a user attribute,
 * which isAuthenticated and getUserFromSession read back. registerClient separately records the
 * user by serial number and in a second session map. Accepted client ids are a plain set, and
 * clearAll empties every collection.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.session.IoSession;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;

public class SessionRegistry {

	/**
	 * Maps user to session. bindSession writes it, and unbindClient removes one user at a time.
	 */
	private static Map clientSessions = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps serial number to user. registerClient fills it, and entries are removed only by
	 * clearAll.
	 */
	private static Map clientsBySerial = Collections.synchronizedMap(new HashMap());
	private static Map boundSessions = Collections.synchronizedMap(new HashMap());
	private static Set acceptedIds = Collections.synchronizedSet(new HashSet());
	private static String userAttributeKey = "user";

	public static UserInfo getUserFromSession(IoSession session) {
		return (UserInfo) session.getAttribute(userAttributeKey);
	}

	public static IoSession getBoundSession(UserInfo user) {
		return (IoSession) boundSessions.get(user);
	}

	public static void clearAll() {
		clientSessions.clear();
		clientsBySerial.clear();
		boundSessions.clear();
		acceptedIds.clear();
	}

	public static void addAcceptedId(String clientId) {
		acceptedIds.add(clientId);
	}

	public static void bindSession(IoSession session, UserInfo user) {
		// A user may hold only one bound session. The previous session loses its user attribute
		// and is closed immediately before the new session replaces it.
		if (clientSessions.containsKey(user)) {
			IoSession oldSession = (IoSession) clientSessions.get(user);
			oldSession.removeAttribute(userAttributeKey);
			oldSession.close(true);
		}
		clientSessions.put(user, session);
		session.setAttribute(userAttributeKey, user);
	}

	/**
	 * Returns a copy of the bound sessions, so callers can iterate without touching the
	 * synchronized map.
	 */
	public static List getAllSessions() {
		ArrayList users = new ArrayList();
		users.addAll(clientSessions.values());
		return users;
	}

	public static void registerClient(IoSession session, UserInfo user) {
		clientsBySerial.put(user.getClientSerialNumber(), user);
		boundSessions.put(user, session);
		session.setAttribute("clientSerailNumber",
				user.getClientSerialNumber());
	}

	public static void removeAcceptedId(String clientId) {
		acceptedIds.remove(clientId);
	}

	public static IoSession getSession(UserInfo user) {
		return (IoSession) clientSessions.get(user);
	}

	public static boolean isAuthenticated(IoSession session) {
		if (session == null)
			return false;
		Object user = session.getAttribute(userAttributeKey);
		return user != null;
	}

	public static List getAllClients() {
		ArrayList clients = new ArrayList();
		clients.addAll(clientSessions.keySet());
		return clients;
	}

	/**
	 * Removing the attribute makes isAuthenticated report false for that session, but the session
	 * itself stays open.
	 */
	public static void unbindClient(UserInfo user) {
		IoSession session = (IoSession) clientSessions.get(user);
		if (session != null)
			session.removeAttribute(userAttributeKey);
		clientSessions.remove(user);
	}

	public static boolean isAccepted(String clientId) {
		return acceptedIds.contains(clientId);
	}

	public static PeerProfile getClientInfoBySerial(String clientSerialNo) {
		UserInfo userInfo = getUserBySerial(clientSerialNo);
		PeerProfile sourceInfo;
		if (userInfo != null) {
			sourceInfo = userInfo.toUserModel();
		} else {
			sourceInfo = null;
		}
		return sourceInfo;
	}

	public static UserInfo getUserBySerial(String serialNumber) {
		UserInfo userInfo = (UserInfo) clientsBySerial
				.get(serialNumber);
		return userInfo;
	}
}
