/*
 * Runs a MINA TCP server for local Wi-Fi mode and tracks its lifecycle in state, which moves
 * through stopped, starting and running. The constructor builds the acceptor and filter chain
 * once. start binds the acceptor only when Wi-Fi is connected or the hotspot is on, and
 * ServerServiceListener sets running or stopped as MINA activates or deactivates the service.
 * Login decisions, kicks and shutdown find users and sessions through SessionRegistry, and
 * acceptLogin hands the follow-up messaging to a UserLoginTask thread.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.ProtocolMessage;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.dankesharehotspot.localwifimode.codec.HeaderFrameEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.SyncFrameDecoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;
import com.dalbemex.dankesharehotspot.service.ServiceHost;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class LocalSocketServer {

	public static int STATE_STOPPED = 0;
	public static int STATE_STARTING = 1;
	public static int STATE_RUNNING  = 2;

	ServiceHost service;
	NioSocketAcceptor acceptor;
	/**
	 * Written by start, bindAcceptor and ServerServiceListener; only start is synchronized.
	 */
	int state;
	private LocalServerIoHandler handler;
	private WifiManager wifiManager;

	public LocalSocketServer(ServiceHost service) {
		this.state = STATE_STOPPED;
		this.service = service;
		wifiManager = (WifiManager) service.getContext().getSystemService(Context.WIFI_SERVICE);
		this.setupAcceptor();
	}


	private void notifyConnectedSessions() {
		// Each session that is still connected gets the buildXml message before shutdown; a null
		// list means nothing is sent.
		List<IoSession> sessions = SessionRegistry.getAllSessions();
		ProtocolMessage msg = ProtocolMessage.buildXml();
		if (sessions != null) {
			for (IoSession session : sessions) {
				if (session.isConnected()) {
					msg.send(session);
				}
			}
		}
	}

	final void clearSessions() {
		ClientMessage.clearAll();
		SessionRegistry.clearAll();
	}

	private void bindAcceptor() {
		if (acceptor != null && !acceptor.isActive()) {
			try {
				// Binds port 10060 on the wildcard address. A failed bind drops state back to
				// STATE_STOPPED, and start checks for that right after.
				acceptor.bind(new InetSocketAddress(10060));
			} catch (IOException e) {
				this.state = STATE_STOPPED;
			}
		}
	}

	private void setupAcceptor() {
		acceptor = new NioSocketAcceptor(1);
		acceptor.setReuseAddress(true);
		DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
		chain.addLast("codeFilter", new ProtocolCodecFilter(
				new HeaderFrameEncoder(),
				new SyncFrameDecoder()));
		// Keep-alive requests go out after 5 seconds idle in either direction and time out after 5
		// more. addFirst puts this filter ahead of the codec.
		KeepAliveFilter kaf = new KeepAliveFilter(new KeepAliveFactory(), IdleStatus.BOTH_IDLE);
		kaf.setRequestInterval(5);
		kaf.setRequestTimeout(5);
		chain.addFirst("keepAliveFilter", kaf);

		// Added after the codec, so handler events run on a cached thread pool rather than the I/O
		// thread.
		chain.addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));

		handler = new LocalServerIoHandler(this);
		acceptor.setHandler(handler);
		acceptor.addListener(new ServerServiceListener(this));
	}

	public int getState() {
		return state;
	}


	public void acceptLogin(String clientSerialNumber) {
		// The serial number is marked accepted before the session is bound to its user and the
		// login thread starts.
		SessionRegistry.addAcceptedId(clientSerialNumber);
		UserInfo user = SessionRegistry.getUserBySerial(clientSerialNumber);
		IoSession session = SessionRegistry.getBoundSession(user);
		SessionRegistry.bindSession(session, user);
		UserLoginTask loginTask = new UserLoginTask(this, session, user);
		loginTask.start();
	}


	public synchronized void start() {
		// With neither Wi-Fi connected nor the hotspot enabled, start does nothing and state stays
		// STATE_STOPPED; StartTimeoutChecker then retries.
		if (WifiHelper.isWifiConnected(wifiManager) || WifiHelper.isWifiApEnabled(wifiManager)) {
			if (this.state == STATE_STOPPED) {
				this.state = STATE_STARTING;
				// STATE_STARTING keeps a second caller from binding again. If the bind fails,
				// state is back to STOPPED and no started broadcast is sent.
				bindAcceptor();
				if (this.state == STATE_STOPPED) {
					return;
				}

				Intent intent = new Intent();
				intent.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
				intent.putExtra("type", "server");
				intent.putExtra("state", "started");
				service.sendBroadcast(intent);

			}
		}
	}

	public void rejectLogin(String clientSerialNumber) {
		SessionRegistry.removeAcceptedId(clientSerialNumber);
		UserInfo user = SessionRegistry.getUserBySerial(clientSerialNumber);
		IoSession session = SessionRegistry.getBoundSession(user);
		// Unlike kickUser, this does not log the user out of ClientMessage; it only revokes the
		// accepted id and sends the reject message.
		ProtocolMessage msg = ProtocolMessage.loginReject();
		msg.send(session);
	}

	public void stopAsync() {
		// Sessions are notified synchronously first; clearing sessions and unbinding then happen
		// on a StopServerTask thread.
		notifyConnectedSessions();
		StopServerTask task = new StopServerTask(this);
		task.start();
	}

	public void kickUser(String clientSerialNumber) {
		SessionRegistry.removeAcceptedId(clientSerialNumber);
		UserInfo user = SessionRegistry.getUserBySerial(clientSerialNumber);
		IoSession session = SessionRegistry.getBoundSession(user);
		ProtocolMessage msg = ProtocolMessage.loginKick();
		ClientMessage.logoutUser(user);
		msg.send(session);
	}


	public void dispose() {
		this.stopAsync();
		if (acceptor != null) {
			acceptor.dispose();
		}
		// Once the acceptor is null, bindAcceptor does nothing, so this instance cannot be started
		// again.
		acceptor = null;
	}
}
