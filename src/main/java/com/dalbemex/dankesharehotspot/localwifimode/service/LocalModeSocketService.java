/*
 * Android service that runs local Wi-Fi mode, either as server through LocalSocketServer and the
 * acceptor or as client through ClientConnector and the connector, both driven by
 * LocalModeConnectionManager. Incoming direct downloads are queued by message id and started at
 * most two at a time. Each download is a FileReceiver whose local port is sent to the peer so the
 * peer can push the file. Broadcast receivers registered in onCreate feed requests in, and state
 * changes go out as broadcasts. The running instance is exposed statically between onCreate and
 * onDestroy.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.receiver.SocketRequestReceiver;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.server.FileReceiver;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.mina.client.service.LocationAddress;
import com.dalbemex.share.receiver.DownloadTypeCheckReceiver;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.StringUtils;
import com.dalbemex.kuaipan.upload.UploadTask;
import com.dalbemex.xmpp.ServerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LocalModeSocketService extends Service implements ServiceHost {
	private static LocalModeSocketService instance = null;

	/**
	 * Null before onCreate and after onDestroy.
	 */
	public static LocalModeSocketService getInstance() {
		return instance;
	}

	/**
	 * Each call reuses notification id 1 and cancels it right after posting, so no entry is left
	 * behind.
	 */
	private void showNotification(String message, Bitmap image) {
		NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = message;
		notification.setLatestEventInfo(this, "", message, PendingIntent
				.getActivity(this, 0, new Intent(this, MainActivity.class),
						PendingIntent.FLAG_ONE_SHOT));
		manager.notify(1, notification);
		// auto cancel notification
		manager.cancel(1);
	}

	private LocalModeBinder binder;
	private DownloadTypeCheckReceiver checkDownloadTypeReceiver;
	private ServiceRestartReceiver versionReceiver;
	private CancelTaskReceiver cancelReceiver;

	private SocketRequestReceiver sendRequestReceiver;
	/**
	 * Holds DownloadInfo records saved by saveMessage; this concurrent queue is created in
	 * onCreate.
	 */
	private Queue receivedQueue;
	private ServerConnection storage;
	private ExecutorService executor;
	private Handler handler;
	private String downloadDir;
	/**
	 * Message ids of downloads waiting for a free slot, taken in FIFO order.
	 */
	private LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();
	/**
	 * Once stopLocalClient sets this, startNextDownload starts nothing further.
	 */
	boolean stopping = false;
	LocalSocketServer server;
	ClientConnector sessionManager;
	private LocalModeConnectionManager socketManager;

	/**
	 * Maps message id to its running FileReceiver; the map's size bounds concurrency.
	 */
	Map activeDownloads;
	private void registerCheckReceiver() {
		checkDownloadTypeReceiver = new DownloadTypeCheckReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalbemex.share.SEND_REQUEST_CHECK_DOWNLOADTYPE");
		this.registerReceiver(checkDownloadTypeReceiver, filter);
	}

	private void unregisterCheckReceiver() {
		unregisterReceiver(checkDownloadTypeReceiver);
	}

	private void registerCancelReceiver() {
		cancelReceiver = new CancelTaskReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
		this.registerReceiver(cancelReceiver, filter);
	}

	private void unregisterCancelReceiver() {
		unregisterReceiver(cancelReceiver);
	}

	private void registerSocketReceivers() {
		sendRequestReceiver = new SocketRequestReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalbemex.socket.client.SENDREQUEST");
		filter.addAction("com.dalbemex.socket.client.RECEIVEREQUEST");
		this.registerReceiver(sendRequestReceiver, filter);

		versionReceiver = new ServiceRestartReceiver(this);
		IntentFilter versionFilter = new IntentFilter();
		versionFilter.addAction("com.dalbemex.share.INTENT_CLIENT_VERSION_OK");
		registerReceiver(versionReceiver, versionFilter);
	}

	private void unregisterSocketReceivers() {
		this.unregisterReceiver(sendRequestReceiver);

		this.unregisterReceiver(versionReceiver);
	}

	private void createSessionManager() {
		sessionManager = new ClientConnector(this);
	}

	/**
	 * Starts queued downloads until two are active. Example: with none active and ids A, B and C
	 * queued, the call starts A, recurses to start B, and the next recursive call returns at size
	 * 2, so C waits until abortDownload frees a slot. An id with no DownloadInfo entry is dropped,
	 * and the call ends there without taking the next id.
	 */
	final void startNextDownload() {
		if (activeDownloads.size() >= 2 || stopping) {
			return;
		}
		String msgId = (String) pendingQueue.poll();
		if (StringUtils.isEmpty(msgId)) {
			return;
		}
		DownloadInfo info = SocketServiceFacade.findEntry(msgId);
		if (info == null) {
			return;
		}
		// Both the final folder and the temp folder are created on demand.
		File targetFolder = new File(info.getSaveDir());
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		File tmpFolder = new File(downloadDir);
		if (!tmpFolder.exists()) {
			tmpFolder.mkdirs();
		}
		FileReceiver r = new FileReceiver(msgId, downloadDir + File.separator
				+ info.getFileName(), info.getSaveDir() + File.separator
				+ info.getFileName(), handler);
		// Registered before start, so a cancel that arrives at once can find it.
		activeDownloads.put(msgId, r);
		r.start();
		// The receiver's local port tells the peer where to send the file.
		ClientMessage message = ClientMessage.forAppDownload(msgId, Integer.valueOf(r.getLocalPort()));
		sessionManager.enqueue(message);
		startNextDownload();
	}

	@Override
	public void handleIntent(Intent intent) {
		String msgId = intent.getStringExtra("msgId");
		DownloadInfo info = SocketServiceFacade.findEntry(msgId);
		if (info != null) {
			// Marked as a direct transfer before queuing; unknown ids are ignored.
			info.setStatus("direct");
			pendingQueue.offer(msgId);
			startNextDownload();
		}
	}

	@Override
	public void onLocationUpdate(Location location) {
	}

	@Override
	public void saveMessage(DownloadInfo message) {
		if (message == null) {
			return;
		}
		// Only incoming messages trigger a notification, but every message is queued and
		// announced.
		if (!message.outgoing) {
			showNotification(message.getDisplayName()
					+ getString(R.string.notification_send) + ":"
					+ message.getSenderName(), null);
		}
		receivedQueue.add(message);
		this.sendBroadcast(new Intent("com.dalbemex.share.INTENT_RECEIVE_ADD"));
	}

	@Override
	public void removeEntriesFromUser(Long taskId) {
	}

	@Override
	public void broadcastChatMessage(Long taskId, String value) {
	}

	@Override
	public void cancelReceive(String msgId) {
		// Removes the entry even when no receiver is found and, unlike abortDownload, does not
		// start the next queued download.
		FileReceiver r = (FileReceiver) activeDownloads.get(msgId);
		activeDownloads.remove(msgId);
		if (r != null) {
			r.cancel();
		}
	}

	@Override
	public void sendUploadCancel(String msgId, int progress) {
	}

	@Override
	public void sendNoDirect(String msgId, long size) {
	}

	@Override
	public void setUsers(List items) {
	}

	@Override
	public void setConnectionState(boolean running) {
	}

	@Override
	public PeerProfile findPeer(String transferId) {
		return LocalModeRegistry.getPeerInfo(transferId);
	}

	@Override
	public void sendObject(Intent intent) {
		// The Thread serves only as a Runnable. The single-thread executor runs these tasks one at
		// a time and shares that thread with StartTimeoutChecker.
		Thread thread = new Thread(new SendObjectTask(this, intent));
		executor.execute(thread);
	}

	@Override
	public void requestFriend(Long taskId) {
	}

	public boolean isSessionActive() {
		// Same result as isConnected: false before a session manager exists or after
		// stopLocalClient clears it.
		return sessionManager == null ? false : sessionManager.isConnected();
	}

	@Override
	public void startReceive(Intent intent) {
	}

	@Override
	public void deleteFriend(Long taskId) {
	}

	@Override
	public void abortDownload(String msgId) {
		FileReceiver r = (FileReceiver) activeDownloads.get(msgId);
		if (r != null) {
			r.cancel();
			activeDownloads.remove(msgId);
			startNextDownload();
		}
	}

	@Override
	public boolean isConnected() {
		return sessionManager == null ? false : sessionManager.isConnected();
	}

	@Override
	public void acceptFriendRequest(Long taskId) {
	}

	@Override
	public void removeUpload(String path) {
	}

	@Override
	public boolean isRunning() {
		// True once startLocalServer has created the server; stopLocalServer stops it but keeps
		// the reference.
		return server != null;
	}

	@Override
	public UploadTask findUpload(String path) {
		return null;
	}

	@Override
	public List getUsers() {
		return LocalModeRegistry.getAllPeerInfos();
	}

	@Override
	public void rejectFriendRequest(Long taskId) {
	}

	@Override
	public List listEntries(String transferId) {
		return TransferTaskStore.getTasksByType(transferId);
	}

	@Override
	public void refreshUsers() {
	}

	@Override
	public void clearUsers() {
	}

	@Override
	public void acceptLogin(String transferId) {
		if (server != null) {
			server.acceptLogin(transferId);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void rejectLogin(String transferId) {
		if (server != null) {
			server.rejectLogin(transferId);
		}
	}

	@Override
	public LocationAddress getLocationAddress() {
		return null;
	}

	@Override
	public void kickUser(String transferId) {
		if (server != null) {
			server.kickUser(transferId);
		}
	}

	@Override
	public void sendLocation() {

	}

	@Override
	public ServerConnection getServerConnection() {
		if (storage == null) {
			// Created lazily and reused for later calls.
			storage = new NullSocketCallback(this);
		}
		return storage;
	}

	@Override
	public void startLocalServer() {
		Intent statIntent = new Intent();
		statIntent
				.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
		statIntent.putExtra("type", "server");
		statIntent.putExtra("state", "starting");
		sendBroadcast(statIntent);
		// An existing server is stopped asynchronously instead of recreated. The timeout checker
		// is queued before the acceptor is started.
		if (server == null) {
			server = new LocalSocketServer(this);
		} else {
			server.stopAsync();
		}
		Thread thread = new Thread(new StartTimeoutChecker(this));
		executor.execute(thread);
		socketManager.startAcceptor();
	}

	@Override
	public void stopLocalServer() {
		if (server != null) {
			server.stopAsync();
		}
		socketManager.stopAcceptor();
	}

	@Override
	public void stopLocalClient() {
		// Set first, so no new download starts while receivers are being cancelled.
		stopping = true;
		List files = new ArrayList();
		// Cancels over a snapshot of the map's values rather than over the map itself.
		files.addAll(activeDownloads.values());

		for (Iterator it = files.iterator(); it.hasNext();) {
			FileReceiver r = (FileReceiver) it.next();
			r.cancel();
		}

		if (sessionManager != null) {
			sessionManager.shutdown();
			sessionManager = null;
		}
		// Sets the stop flag and wakes the connect loop through the connection manager.
		socketManager.stopConnector();
	}

	@Override
	public void startLocalClient() {
		if (sessionManager == null) {
			createSessionManager();
		}
		// With no server running the connector dials the gateway; otherwise a SocketRestartTask is
		// started instead.
		if (server == null) {
			socketManager.startConnector();
		} else {
			(new SocketRestartTask(this)).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		executor = Executors.newFixedThreadPool(1);
		binder = new LocalModeBinder(this);
		receivedQueue = new ConcurrentLinkedQueue();
		TransferTaskStore.setContext(this);
		registerSocketReceivers();
		registerCheckReceiver();
		registerCancelReceiver();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// A missing serial comes from the telephony device id, or else from a random UUID with its
		// four dashes removed, which leaves 32 hex characters.
		if (StringUtils.isEmpty(PrefsHelper.getClientSerialNumber(this))) {
			String serial = tm.getDeviceId();
			if (serial == null || StringUtils.isEmpty(serial.trim())) {
				serial = UUID.randomUUID().toString().replaceAll("-", "");
			}
			PrefsHelper.setClientSerialNumber(this, serial);
		}
		// The nickname defaults to the device model, with the same UUID fallback.
		if (StringUtils.isEmpty(PrefsHelper.getNickName(this))) {
			String nickname = Build.MODEL;
			if (nickname == null || StringUtils.isEmpty(nickname.trim())) {
				nickname = UUID.randomUUID().toString().replaceAll("-", "");
			}
			PrefsHelper.setNickName(this, nickname);
		}
		downloadDir = FolderPaths.tmpDir(this);
		// Download state must exist before any queued download or download handler event uses it.
		this.activeDownloads = new HashMap();
		this.handler = new DownloadEventHandler(this);
		createSessionManager();
		// Created last; its constructor reads this service's shareCode meta-data.
		socketManager = new LocalModeConnectionManager(this);
	}

	@Override
	public void onDestroy() {
		// Every step is inside one try, so super.onDestroy still runs if a step throws.
		try {
			// The executor is shut down first, which discards queued send tasks and interrupts
			// running ones before client teardown.
			executor.shutdownNow();
			stopLocalClient();
			if (server != null) {
				server.dispose();
			}
			unregisterSocketReceivers();
			unregisterCheckReceiver();
			unregisterCancelReceiver();
			instance = null;
			receivedQueue.clear();
			Intent stopIntent = new Intent();
			stopIntent
					.setAction("com.dalbemex.share.INTENT_SOCKETSERVICE_STOP_ACTION");
			// The mode extra tells listeners that the local-mode service stopped.
			stopIntent.putExtra("mode", "local");
			sendBroadcast(stopIntent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
		stopSelf();
	}

	@Override
	public void clean() {
		TransferTaskStore.clearAll();
	}

	@Override
	public Queue getQueue() {
		return receivedQueue;
	}

}
