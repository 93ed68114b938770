package com.dalbemex.dankesharehotspot.localwifimode.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.ProtocolMessage;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.dankesharehotspot.localwifimode.codec.HeaderFrameEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.LengthPrefixEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.MarkerFrameDecoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.SyncFrameDecoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.device.DeviceContentProvider;
import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.mina.client.service.ContactMessage;
import com.dalbemex.mina.client.service.FileMessage;
import com.dalbemex.mina.client.service.MusicMessage;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.mina.client.service.ShareRequest;
import com.dalbemex.mina.client.service.VideoMessage;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The local hotspot jobs between two phones in one run: the host is a LocalModeSocketService that
 * opened its servers, the client another LocalModeSocketService whose Wi-Fi gateway is 127.0.0.1.
 * Both phones' registries are static, so where a job needs a third phone, or the other side of a
 * transfer, a Peer plays that phone over the wire with the app's own codec and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalModeJobsTest {

	private static final String STATE = "com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION";
	private static final String BSSID = "02:1a:11:f0:00:01";
	private static final UserInfo HOST = new UserInfo("host0001", "Host", "1", null, null);
	private static final UserInfo CLIENT = new UserInfo("client0002", "Client", "2", null, null);
	private static final UserInfo PEER = new UserInfo("peer0003", "Peer", "1", null, null);

	private Application app;
	private WifiManager wifi;
	private LocalModeSocketService host;
	private LocalModeSocketService client;
	private final List<NioSocketConnector> connectors = new ArrayList<NioSocketConnector>();
	private final List<Intent> seen = Collections.synchronizedList(new ArrayList<Intent>());
	private volatile CountDownLatch loginArrived;
	private volatile CountDownLatch loginRelease;

	@Before
	public void setUp() throws Exception {
		// the code's ports are fixed: a second run of these phones on this machine would answer instead
		for (int port : new int[] { 10060, 10050 }) {
			StartApp.await("port " + port + " free (another run may hold it)", () -> portFree(port));
		}
		// the phone's DOM: Android's parser finds the protocol's elements by their id attributes
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
				"org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.setClientSerialNumber(app, HOST.getClientSerialNumber());
		PrefsHelper.setNickName(app, HOST.getNickName());
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f; // 127.0.0.1
		shadowOf(wifi).setDhcpInfo(dhcp);
		associate("\"home\"");
		LocalModeRegistry.setLocalPeer(HOST);
		BroadcastReceiver recorder = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { STATE, "com.dalbemex.share.INTENT_USER_REQUEST_LOGIN",
				"com.dalbemex.share.INTENT_CLIENT_VERSION_OK", "com.dalbemex.share.INTENT_CLIENT_VERSION_LOW",
				"com.dalbemex.share.INTENT_WAIT_SERVER_ACCEPT", "com.dalbemex.share.INTENT_REJECT_USER_LOGIN",
				"com.dalbemex.share.INTENT_KICK_USER", "com.dalbemex.socket.client.REFRESH_USER",
				"com.dalbemex.share.INTENT_RECEIVE_ADD", "com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH",
				"com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR",
				"com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_SUCCESS" }) {
			filter.addAction(action);
		}
		app.registerReceiver(recorder, filter);
		IntentFilter scans = new IntentFilter("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		scans.addDataScheme("file");
		app.registerReceiver(recorder, scans);
	}

	@After
	public void tearDown() throws Exception {
		for (NioSocketConnector connector : connectors) {
			connector.dispose(true);
		}
		if (client != null) {
			client.stopLocalClient();
			client.onDestroy();
		}
		if (host != null) {
			// the host closes its servers, and is destroyed once they are closed
			host.stopLocalServer();
			StartApp.await("the host's ports closed", () -> portFree(10060) && portFree(10050));
			host.onDestroy();
		}
		LocalModeConnectionManager.shareCode = 1;
		LocalModeConnectionManager.versionWarningShown = false;
		LocalModeConnectionManager.versionTooLow = false;
		ClientMessage.clearAll();
		SessionRegistry.clearAll();
		TransferTaskStore.clearAll();
		LocalModeRegistry.clearPeers();
		LocalModeRegistry.setLocalPeer(null);
		System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
	}

	@Test
	public void hostOpensItsServersAndShowsTheirState() throws Exception {
		startHost();
		assertTrue(host.isRunning());
		new Socket("127.0.0.1", 10060).close();
		new Socket("127.0.0.1", 10050).close();
	}

	@Test
	public void clientJoinsTheHotspotPassesTheVersionCheckAndIsAccepted() throws Exception {
		startHost();
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = encodedSsid(HOST.getNickName());
		hotspot.BSSID = BSSID;
		hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(hotspot));
		ScanResult found = wifi.getScanResults().get(0);
		assertTrue(WifiHelper.isValidEncodedSsid(found.SSID));
		WifiHelper.connectWithDerivedPassword(app, found);
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"" + found.SSID + "\"", joined.SSID);
		assertNotNull(joined.preSharedKey);
		assertTrue(shadowOf(wifi).isNetworkEnabled(joined.networkId));
		associate(joined.SSID);

		joinClient();
		await("com.dalbemex.share.INTENT_WAIT_SERVER_ACCEPT", null, null);
		host.acceptLogin(CLIENT.getClientSerialNumber());
		await(STATE, "state", "connected");
		assertTrue(client.isConnected());
		// a version check that passes again, as ReceiverRestartTask runs it, keeps the session
		client.sessionManager.connect(client.isRunning());
		assertTrue(client.isConnected());

		// a second phone joins: the host lists both, the client is told of the newcomer
		Peer peer = acceptedPeer(PEER);
		peer.next("AllUsersMessage");
		await("com.dalbemex.socket.client.REFRESH_USER", "userClientSerailNumber", PEER.getClientSerialNumber());
		assertEquals(PEER.getClientSerialNumber(),
				((com.dalbemex.model.PeerProfile) client.getUsers().get(0)).getSerialNumber());
		assertEquals(2, SessionRegistry.getAllClients().size());
		assertTrue(SessionRegistry.getAllClients().contains(CLIENT));
	}

	@Test
	public void hostRefusesALogin() throws Exception {
		startHost();
		joinClient();
		host.rejectLogin(CLIENT.getClientSerialNumber());
		await("com.dalbemex.share.INTENT_REJECT_USER_LOGIN", null, null);
		assertFalse(SessionRegistry.getAllClients().contains(CLIENT));
	}

	@Test
	public void hostKicksAClientAndTheOthersSeeItLeave() throws Exception {
		Peer peer = clientAndPeerOnline();
		host.kickUser(CLIENT.getClientSerialNumber());
		await("com.dalbemex.share.INTENT_KICK_USER", null, null);
		peer.next("UserLeaveMessage");
		assertEquals(Arrays.asList(PEER), SessionRegistry.getAllClients());
	}

	@Test
	public void anAcceptedPhoneThatComesBackIsNotAskedFor() throws Exception {
		startHost();
		acceptedPeer(PEER).connector.dispose(true);
		Peer again = new Peer(PEER);
		again.next("LoginResultMessage");
		assertEquals(Boolean.FALSE, again.controller.calls.get("reset"));
		ShadowLooper.idleMainLooper();
		assertEquals(0, count("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN"));
	}

	@Test
	public void aLoginWhoseSerialWouldNameAFileElsewhereIsIgnored() throws Exception {
		startHost();
		Peer peer = new Peer(new UserInfo("../users", "Evil", "1", null, null));
		ClientMessage.forLogin(PEER).send(peer.session);
		await("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN", "user_serialNumber", PEER.getClientSerialNumber());
		assertEquals(0, count("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN"));
	}

	@Test
	public void itemsSentReachTheOtherPhone() throws Exception {
		Peer peer = clientAndPeerOnline();

		File apk = write("app.apk", "apk bytes");
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.notes";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		installed.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(installed);
		AppMessage app1 = new AppMessage();
		app1.setPackageName(installed.packageName);
		app1.setApkPath(installed.packageName);
		app1.setFileName("Notes");
		PictureMessage picture = new PictureMessage();
		File photo = write("photo.jpg", "picture bytes");
		picture.setFilePath(photo.getPath());
		picture.setMediaId(11);
		picture.setFileName("photo");
		VideoMessage video = new VideoMessage();
		File clip = write("clip.mp4", "video bytes");
		video.setFilePath(clip.getPath());
		video.setMediaId(12);
		video.setFileName("clip");
		FileMessage file = new FileMessage();
		File notes = write("notes.txt", "file bytes");
		file.setFilePath(notes.getPath());
		file.setMediaId(13);
		file.setFileName("notes");

		// the phone's media and contacts
		Robolectric.setupContentProvider(DeviceContentProvider.class, "media;com.android.contacts");
		File track = write("song.mp3", "music bytes");
		ContentValues audio = new ContentValues();
		audio.put(MediaStore.Audio.Media.DATA, track.getPath());
		audio.put(MediaStore.Audio.Media.TITLE, "song");
		long audioId = ContentUris.parseId(app.getContentResolver().insert(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio));
		MusicMessage music = new MusicMessage();
		music.setFilePath(track.getPath());
		music.setMediaId(audioId);
		music.setFileName("song");
		ContentValues name = new ContentValues();
		name.put(ContactsContract.Data.RAW_CONTACT_ID, 1);
		name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		name.put(ContactsContract.Data.DATA1, "Ann Lee");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
		ContactMessage contact = new ContactMessage();
		contact.setContactId("1");
		contact.setFileName("Ann Lee");

		Map<String, String> sent = new HashMap<String, String>();
		sent.put(md5(apk), "app");
		sent.put(md5(photo), "picture");
		sent.put(md5(clip), "video");
		sent.put(md5(notes), "file");
		sent.put(md5(track), "music");
		for (ShareRequest request : new ShareRequest[] { app1, picture, video, file, music, contact }) {
			app.sendBroadcast(new Intent("com.dalbemex.socket.client.SENDREQUEST").putExtra("sendObj", request));
		}
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 6; i++) {
			SourceInfo item = peer.controller.items.poll(60, TimeUnit.SECONDS);
			assertNotNull(item);
			assertEquals(CLIENT.getClientSerialNumber(), item.getSender());
			DownloadInfo task = item.toTask(app);
			if ("contact".equals(task.getType())) {
				assertEquals("vcf", task.getExt());
				assertNotNull(item.getMd5());
			} else {
				assertEquals(sent.remove(item.getMd5()), task.getType());
			}
		}
		assertTrue(sent.isEmpty());
	}

	@Test
	public void receiverDownloadsAnItemIntoTheAppFolder() throws Exception {
		Peer peer = clientAndPeerOnline();

		File shared = write("beach.jpg", "the sender's picture bytes");
		String md5 = offer(peer, shared);
		DownloadInfo item = TransferTaskStore.getTask(md5);
		assertFalse(item.outgoing);
		assertTrue(client.getQueue().contains(item));

		int rows = ReceivedFileDao.getInstance(app).getAll(app).size();
		download(md5);
		await("com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH", null, null);
		File received = new File(item.getFullPath());
		// the history list shows the item as done
		assertEquals(4, item.getStatus());
		assertTrue(received.getPath().startsWith(FolderPaths.photoDir(app)));
		assertArrayEquals(FileHelper.readFileBytes(shared), FileHelper.readFileBytes(received));
		Intent scan = await("android.intent.action.MEDIA_SCANNER_SCAN_FILE", null, null);
		assertEquals(received.getPath(), scan.getData().getPath());
		assertEquals(rows + 1, ReceivedFileDao.getInstance(app).getAll(app).size());
	}

	@Test
	public void theListsOnScreenShowWhatWasSentAndReceived() throws Exception {
		Peer peer = clientAndPeerOnline();
		FileMessage file = new FileMessage();
		file.setFilePath(write("notes.txt", "file bytes").getPath());
		file.setMediaId(10);
		file.setFileName("notes");
		app.sendBroadcast(new Intent("com.dalbemex.socket.client.SENDREQUEST").putExtra("sendObj", file));
		ShadowLooper.idleMainLooper();
		assertNotNull(peer.controller.items.poll(60, TimeUnit.SECONDS));
		// the host offers the item to its sender too
		await("com.dalbemex.share.INTENT_RECEIVE_ADD", null, null);
		download(offer(peer, write("beach.jpg", "the sender's picture bytes")));
		await("com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH", null, null);

		// the client phone's main screen, bound to its own service; the received list is opened after the download
		StartApp.prepareHost();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalModeSocketService.class),
				new ComponentName(app, LocalModeSocketService.class), client.onBind(null));
		MainActivity activity = (MainActivity) StartApp.launch();
		activity.findViewById(R.id.layout_main_top_to_shareview).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(names((AdapterView) activity.getShareView().findViewById(R.id.list_content), R.id.txt_name)
				.contains("notes"));
		activity.findViewById(R.id.img_main_bottom_received).performClick();
		AdapterView received = (AdapterView) activity.createListView().findViewById(R.id.list_content);
		StartApp.await("beach in the received list", () -> names(received, R.id.text_name).contains("beach"));
	}

	private static List<String> names(AdapterView list, int textId) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return names;
	}

	@Test
	public void downloadFromAPhoneThatLeftIsCancelled() throws Exception {
		Peer peer = clientAndPeerOnline();
		String md5 = offer(peer, write("gone.jpg", "never sent"));
		peer.connector.dispose(true);
		StartApp.await("the peer gone from the host", () -> !SessionRegistry.getSession(PEER).isConnected());
		download(md5);
		assertTrue(client.activeDownloads.containsKey(md5));
		StartApp.await("the download cancelled", () -> !client.activeDownloads.containsKey(md5));
	}

	@Test
	public void leavingAndClosingReachTheOtherSide() throws Exception {
		Peer peer = clientAndPeerOnline();

		ClientMessage.forLogout(PEER).send(peer.session);
		Intent left = await("com.dalbemex.socket.client.REFRESH_USER", "userChangeType", "remove");
		assertEquals(PEER.getClientSerialNumber(), left.getStringExtra("userClientSerailNumber"));
		assertEquals(Arrays.asList(CLIENT), SessionRegistry.getAllClients());

		host.stopLocalServer();
		await(STATE, "state", "disConnected");
		assertFalse(client.isConnected());
	}

	@Test
	public void clientLogoutReachesTheHost() throws Exception {
		Peer peer = clientAndPeerOnline();
		client.stopLocalClient();
		peer.next("UserLeaveMessage");
		assertEquals(Arrays.asList(PEER), SessionRegistry.getAllClients());
	}

	@Test
	public void olderPeerIsToldItsVersionIsLowAndGetsTheHostApkOnlyIfSignedAlike() throws Exception {
		startHost();
		// the older phone's main screen, which shows the version dialogs
		StartApp.prepareHost();
		MainActivity activity = (MainActivity) StartApp.launch();
		final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
		IoSession session = open(10050, new LengthPrefixEncoder(), new MarkerFrameDecoder(), new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				replies.add((byte[]) message);
			}
		});
		new VersionInfoMessage(0).send(session);
		byte[] reply = replies.poll(60, TimeUnit.SECONDS);
		// the older phone's build has share code 0
		LocalModeConnectionManager.shareCode = 0;
		ServerVersionMessage.parse(reply).handle(app, session);
		await("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW", null, null);
		assertEquals(Integer.valueOf(1), session.getAttribute("serverVersionCode"));

		File hostApk = write("host.apk", "the host's installed apk");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.sourceDir = hostApk.getPath();
		LocalModeConnectionManager.session = session;
		// the offer's download button starts the download and shows its progress dialog
		String offer = activity.getString(R.string.msg_client_version_low);
		StartApp.await("the download offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& offer.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the button's click alone, as the download's own messages follow it on the main looper
		shadowOf(Looper.getMainLooper()).runOneTask();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		File kept = new File(FolderPaths.appDir(app), "dankeshare.apk");
		// the main looper is not run here: the finished download's signature check would delete the file
		for (long end = System.currentTimeMillis() + 60000; !kept.exists(); Thread.sleep(20)) {
			assertTrue("no downloaded apk", System.currentTimeMillis() < end);
		}
		assertArrayEquals(FileHelper.readFileBytes(hostApk), FileHelper.readFileBytes(kept));
		// a file whose signature differs from the installed app's is not kept
		await("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR", null, null);
		assertFalse(kept.exists());
		assertEquals(0, count("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_SUCCESS"));
		// a progress report reaches the dialog
		app.sendBroadcast(new Intent("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_PROCESSING").putExtra("downloadPercent", 40));
		ShadowLooper.idleMainLooper();
		assertEquals(40, progress.getProgress());
	}

	@Test
	public void versionChannelWaitsBetweenAttemptsWhileNoHostListens() throws Exception {
		// each connect attempt looks the gateway up through the channel's context
		AtomicInteger attempts = new AtomicInteger();
		LocalModeConnectionManager channel = new LocalModeConnectionManager(new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				if (Context.WIFI_SERVICE.equals(name)) {
					attempts.incrementAndGet();
				}
				return super.getSystemService(name);
			}
		});
		channel.startConnector();
		Thread.sleep(3000);
		channel.stopConnector();
		assertTrue(attempts + " connect attempts in 3 s", attempts.get() <= 2);
	}

	private static boolean portFree(int port) {
		try {
			new java.net.ServerSocket(port).close();
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	private void associate(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(BSSID);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The SSID the host's WifiHelper gives its hotspot for a nickname. */
	private static String encodedSsid(String nickName) throws Exception {
		Method encode = WifiHelper.class.getDeclaredMethod("encodeSsid", String.class);
		encode.setAccessible(true);
		return (String) encode.invoke(null, nickName);
	}

	private void startHost() throws Exception {
		host = Robolectric.buildService(LocalModeSocketService.class).create().get();
		host.startLocalServer();
		// the host phone judges a login with its own user: with both phones in one run, a login is
		// held here until the host's user is in place
		host.server.acceptor.getFilterChain().addFirst("phone", new IoFilterAdapter() {
			@Override
			public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
				CountDownLatch release = loginRelease;
				if (release != null) {
					loginArrived.countDown();
					release.await(60, TimeUnit.SECONDS);
				}
				next.messageReceived(session, message);
			}
		});
		await(STATE, "state", "starting");
		await(STATE, "state", "started");
		assertEquals(LocalSocketServer.STATE_RUNNING, host.server.getState());
		StartApp.await("the host's version channel", () -> {
			try {
				new Socket("127.0.0.1", 10050).close();
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		});
	}

	/** Starts the client phone's service: version check on the gateway, then it asks to log in. */
	private void joinClient() throws Exception {
		loginArrived = new CountDownLatch(1);
		loginRelease = new CountDownLatch(1);
		LocalModeRegistry.setLocalPeer(CLIENT);
		client = Robolectric.buildService(LocalModeSocketService.class).create().get();
		client.startLocalClient();
		await("com.dalbemex.share.INTENT_CLIENT_VERSION_OK", null, null);
		assertTrue(loginArrived.await(60, TimeUnit.SECONDS));
		LocalModeRegistry.setLocalPeer(HOST);
		CountDownLatch release = loginRelease;
		loginRelease = null;
		release.countDown();
		await("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN", "user_serialNumber", CLIENT.getClientSerialNumber());
		LocalModeRegistry.setLocalPeer(CLIENT);
	}

	/** The host's servers, the client accepted, and a second phone accepted that the client knows of. */
	private Peer clientAndPeerOnline() throws Exception {
		startHost();
		joinClient();
		host.acceptLogin(CLIENT.getClientSerialNumber());
		await(STATE, "state", "connected");
		Peer peer = acceptedPeer(PEER);
		await("com.dalbemex.socket.client.REFRESH_USER", "userClientSerailNumber", PEER.getClientSerialNumber());
		return peer;
	}

	/** The peer shares a picture; the client has it as a receivable item. Returns its md5. */
	private String offer(Peer peer, File picture) throws Exception {
		String md5 = md5(picture);
		SourceInfo source = new SourceInfo(2, "beach", "41", md5, Long.valueOf(picture.length()));
		source.setExt("jpg");
		source.setSender(PEER.getClientSerialNumber());
		source.setSenderName(PEER.getNickName());
		ClientMessage.forClient(source).send(peer.session);
		await("com.dalbemex.share.INTENT_RECEIVE_ADD", null, null);
		// the sender's SendObjectTask keeps the offered file; the phones share one store in this run,
		// so it is kept only now that the receiver has its item
		source.setExtraPath(picture.getPath());
		TransferTaskStore.registerPendingTransfer(source);
		return md5;
	}

	/** What the app's DownloadTypeCheckReceiver does on the client (here the host's service would take the broadcast too). */
	private void download(String md5) {
		client.handleIntent(new Intent("com.dalbemex.share.SEND_REQUEST_CHECK_DOWNLOADTYPE").putExtra("msgId", md5));
	}

	private Peer acceptedPeer(UserInfo user) throws Exception {
		Peer peer = new Peer(user);
		await("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN", "user_serialNumber", user.getClientSerialNumber());
		host.acceptLogin(user.getClientSerialNumber());
		peer.next("LoginResultMessage");
		return peer;
	}

	private IoSession open(int port, ProtocolEncoder encoder, ProtocolDecoder decoder, IoHandlerAdapter handler) {
		NioSocketConnector connector = new NioSocketConnector(1);
		connectors.add(connector);
		connector.getFilterChain().addFirst("KeepAlive",
				new KeepAliveFilter(new ClientKeepAliveFactory(host.sessionManager), IdleStatus.BOTH_IDLE));
		connector.getFilterChain().addLast("codeFilter", new ProtocolCodecFilter(encoder, decoder));
		connector.setHandler(handler);
		ConnectFuture future = connector.connect(new InetSocketAddress("127.0.0.1", port));
		future.awaitUninterruptibly();
		return future.getSession();
	}

	/** Waits for a broadcast, delivering those sent from the sockets' threads meanwhile. */
	private Intent await(String action, String key, String value) throws Exception {
		Intent[] found = new Intent[1];
		StartApp.await(action + " " + value, () -> {
			synchronized (seen) {
				for (Intent intent : seen) {
					if (action.equals(intent.getAction()) && (key == null || value.equals(intent.getStringExtra(key)))) {
						seen.remove(intent);
						found[0] = intent;
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private int count(String action) {
		int n = 0;
		synchronized (seen) {
			for (Intent intent : seen) {
				if (action.equals(intent.getAction())) {
					n++;
				}
			}
		}
		return n;
	}

	private File write(String name, String content) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static String md5(File file) throws Exception {
		return Md5Utils.md5Hex(FileHelper.readFileBytes(file));
	}

	/** Another phone's session on the host's 10060. */
	private class Peer extends IoHandlerAdapter {
		final NioSocketConnector connector;
		final IoSession session;
		final PeerController controller = new PeerController();
		final LinkedBlockingQueue<ProtocolMessage> inbox = new LinkedBlockingQueue<ProtocolMessage>();

		Peer(UserInfo user) {
			session = open(10060, new HeaderFrameEncoder(), new SyncFrameDecoder(), this);
			connector = connectors.get(connectors.size() - 1);
			ClientMessage.forLogin(user).send(session);
		}

		@Override
		public void messageReceived(IoSession session, Object message) {
			ProtocolMessage msg = ProtocolMessage.parse((byte[]) message);
			if (msg != null) {
				// the user list goes to the static registry, which in this run is the client's
				if (!msg.getClass().getSimpleName().equals("AllUsersMessage")) {
					msg.execute(app, controller);
				}
				inbox.add(msg);
			}
		}

		ProtocolMessage next(String type) throws InterruptedException {
			while (true) {
				ProtocolMessage msg = inbox.poll(60, TimeUnit.SECONDS);
				assertNotNull("no " + type, msg);
				if (msg.getClass().getSimpleName().equals(type)) {
					return msg;
				}
			}
		}
	}

	/** The other phone's side of the protocol: keeps the items offered, starts the uploads asked for. */
	private static class PeerController implements ConnectionController {
		final LinkedBlockingQueue<SourceInfo> items = new LinkedBlockingQueue<SourceInfo>();
		final Map<String, Boolean> calls = Collections.synchronizedMap(new HashMap<String, Boolean>());

		PeerController() {
			calls.put("reset", Boolean.FALSE);
		}

		public void start() {
			calls.put("start", Boolean.TRUE);
		}

		public void sendMessage(FileSender sender) {
			sender.start();
		}

		public void sendConnectionInfo(SourceInfo info) {
			items.add(info);
		}

		public void addUser(UserInfo user) {
		}

		public void setName(String name) {
		}

		public void stop() {
		}

		public void setPassword(String md5) {
		}

		public void removeUser(UserInfo user) {
		}

		public void reset() {
			calls.put("reset", Boolean.TRUE);
		}

		public void notifyClient() {
		}

		public void release() {
		}
	}
}
