package com.dalbemex.dankesharehotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.Md5Utils;
import com.dalbemex.share.view.NewProWelcomeView;
import com.dalbemex.share.view.WelcomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/** The main screen's jobs, each from the start through MainActivity as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StartApp.prepareHost();
	}

	private MainActivity startPastWelcome() throws Exception {
		PrefsHelper.setShareBoolean(app, false, "welcome_is_first_run");
		PrefsHelper.setSavedVersionCode(app, 1);
		return (MainActivity) StartApp.launch();
	}

	private static int count(ViewGroup group, Class type) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startShowsProfileAndUserServiceStoresIdentity() throws Exception {
		final MainActivity activity = startPastWelcome();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_head_userinfo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_main_bottom_tools).getVisibility());
		StartApp.await("the model as nickname", () -> Build.MODEL.equals(((TextView) activity
				.findViewById(R.id.txt_main_userinfo_nickname)).getText().toString()));
		assertFalse(PrefsHelper.getClientSerialNumber(app).isEmpty());
		assertEquals(Build.MODEL, PrefsHelper.getNickName(app));
		assertNotNull(activity.getUserService());
	}

	@Test
	public void firstRunPagerShowsOnceAndFinishLeadsOn() throws Exception {
		MainActivity activity = (MainActivity) StartApp.launch();
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.rlayout_main);
		assertEquals(1, count(main, WelcomeView.class));
		((ViewPager) activity.findViewById(R.id.viewpager_wel)).setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.imgbtn_welcome_finish).performClick();
		assertFalse(PrefsHelper.getShareBoolean(app, "welcome_is_first_run"));
		// no old app installed: the finish leads to the operator hint on the home screen
		StartApp.await("the operator hint", () -> activity.operatorHintShown);

		MainActivity again = (MainActivity) StartApp.launch();
		assertEquals(0, count((ViewGroup) again.findViewById(R.id.rlayout_main), WelcomeView.class));
	}

	@Test
	public void whatsNewShowsOncePerVersion() throws Exception {
		PrefsHelper.setShareBoolean(app, false, "welcome_is_first_run");
		MainActivity activity = (MainActivity) StartApp.launch();
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.rlayout_main);
		assertEquals(1, count(main, NewProWelcomeView.class));
		activity.findViewById(R.id.txt_newpro_btn).performClick();

		MainActivity again = (MainActivity) StartApp.launch();
		assertEquals(0, count((ViewGroup) again.findViewById(R.id.rlayout_main), NewProWelcomeView.class));
	}

	@Test
	public void olderPackageInstalledBringsUninstallPrompt() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.dalbemex.dankeshare";
		old.versionName = "1.0";
		old.applicationInfo = new ApplicationInfo();
		old.applicationInfo.packageName = old.packageName;
		shadowOf(app.getPackageManager()).installPackage(old);
		MainActivity activity = startPastWelcome();
		// an earlier test's activity may still run its app-list load and show its own prompt
		StartApp.await("this start's uninstall prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.please_uninstall_old_app),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.dalbemex.dankeshare", uninstall.getDataString());
	}

	@Test
	public void editedProfileIsSavedAndShownAgain() throws Exception {
		MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.img_userinfo_edit).performClick();
		((EditText) activity.findViewById(R.id.edit_main_userinfo_nickname)).setText("Lin");
		((EditText) activity.findViewById(R.id.edit_main_userinfo_email)).setText("lin@example.org");
		((EditText) activity.findViewById(R.id.edit_main_userinfo_phone)).setText("5550100");
		activity.findViewById(R.id.layout_main_userinfo_women).performClick();
		// avatar: pick from the gallery, then the crop answers with the head bitmap
		activity.findViewById(R.id.img_main_userinfo_operatorphoto).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap picked = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		Bitmap head = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
		activity.findViewById(R.id.img_userinfo_save).performClick();
		StartApp.await("the saved nickname", () -> "Lin".equals(UserInfoDao.getInstance(app).loadUserInfo().getAccountName()));

		MainActivity again = (MainActivity) StartApp.launch();
		StartApp.await("the nickname shown again", () -> "Lin".equals(((TextView) again.findViewById(R.id.txt_main_userinfo_nickname))
				.getText().toString()));
		assertEquals("lin@example.org", ((EditText) again.findViewById(R.id.edit_main_userinfo_email)).getText().toString());
		assertEquals("5550100", ((EditText) again.findViewById(R.id.edit_main_userinfo_phone)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.chk_main_userinfo_women)).isChecked());
		assertEquals(96, again.userPhoto.getWidth());
	}

	@Test
	public void emptyNicknameIsRefused() throws Exception {
		final MainActivity activity = startPastWelcome();
		StartApp.await("the stored user", () -> UserInfoDao.getInstance(app).loadUserInfo() != null);
		activity.findViewById(R.id.img_userinfo_edit).performClick();
		EditText nickname = (EditText) activity.findViewById(R.id.edit_main_userinfo_nickname);
		nickname.setText("");
		((EditText) activity.findViewById(R.id.edit_main_userinfo_email)).setText("x@example.org");
		activity.findViewById(R.id.img_userinfo_save).performClick();
		assertEquals(app.getString(R.string.nickname_is_notnull), nickname.getText().toString());
		Thread.sleep(300);
		assertFalse("x@example.org".equals(UserInfoDao.getInstance(app).loadUserInfo().getEmail()));
	}

	@Test
	public void cameraQuickShareSendsThePhoto() throws Exception {
		final MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.img_main_userinfo_taskphoto).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File file = activity.photoManager.photoFile;
		assertTrue(file.length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.inc_main_camera_content).getVisibility());
		assertNotNull(((ImageView) activity.findViewById(R.id.img_camera_show)).getDrawable());
		// the media scanner's part: the scanned file gets its row
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		row.put(MediaStore.Images.Media.SIZE, file.length());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		StartApp.await("the captured image", () -> activity.capturedImage != null);
		activity.findViewById(R.id.txt_send_photo).performClick();
		Intent sent = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.dalbemex.socket.client.SENDREQUEST".equals(intent.getAction())) {
				sent = intent;
			}
		}
		PictureMessage message = (PictureMessage) sent.getSerializableExtra("sendObj");
		assertEquals(file.getAbsolutePath(), message.getPath());
		assertEquals(View.GONE, activity.findViewById(R.id.inc_main_camera_content).getVisibility());
		// the local-mode service hashes the named file and lists the share in the sent records
		String md5 = Md5Utils.md5Hex(FileHelper.readFileBytes(file));
		StartApp.await("the photo in the sent records", () -> TransferTaskStore.getTask(md5) != null);
		DownloadInfo record = TransferTaskStore.getTask(md5);
		assertEquals(file.getAbsolutePath(), record.getFullPath());
		assertEquals(file.getName(), record.getDisplayName());
		assertEquals(Long.valueOf(file.length()), record.getTotalSize());
	}

	@Test
	public void smsInviteCountsCheckedContactsAndSendsToThem() throws Exception {
		addContact(1, "Ann", "5550001");
		addContact(2, "Bob", "5550002");
		addContact(3, "Cid", "5550003");
		final MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.txt_main_bottom_invite_friend).performClick();
		StartApp.await("the invite view", () -> activity.inviteView != null && activity.inviteView.getParent() != null);
		ListView list = (ListView) activity.inviteView.findViewById(R.id.list_sms_contacts);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		TextView count = (TextView) activity.findViewById(R.id.txt_sms_select_count);
		assertEquals("2", count.getText().toString());
		activity.inviteView.findViewById(R.id.txt_sms_send).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String to = sms.getData().getSchemeSpecificPart();
		assertTrue(to.contains("5550001") && to.contains("5550003") && !to.contains("5550002"));
	}

	private void addContact(int id, String name, String number) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.CONTACT_ID, id);
		row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.Data.DISPLAY_NAME, name);
		row.put("sort_key", name);
		row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
	}

	@Test
	public void aboutShowsAndBackReturnsHome() throws Exception {
		final MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.txt_main_bottom_about).performClick();
		StartApp.await("the about view", () -> activity.aboutView != null && activity.aboutView.getParent() != null);
		assertEquals(app.getString(R.string.about),
				((TextView) activity.findViewById(R.id.txt_sms_or_about_main_top_title)).getText().toString());
		assertNotNull(activity.aboutView.findViewById(R.id.check_update));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, activity.viewState);
	}

	@Test
	public void exitAndClosingDialogs() throws Exception {
		final MainActivity activity = startPastWelcome();
		// the mode panel hint opens on its own a second after the start; a tap closes it
		StartApp.await("the mode panel hint", () -> activity.modeView.getVisibility() == View.VISIBLE);
		activity.modeView.performClick();
		StartApp.await("the mode panel closed", () -> activity.modeView.getVisibility() == View.GONE);
		activity.findViewById(R.id.img_main_bottom_around).performClick();
		assertEquals(5, activity.viewState);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.is_exit_mode_local), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the local server is not running: straight home
		assertEquals(1, activity.viewState);

		activity.showClosingDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		app.sendBroadcast(new Intent("com.dalbemex.share.INTENT_SOCKETSERVICE_STOP_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		// on home, two back presses within two seconds finish
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tipsShowOnceThenTheirFlagIsCleared() throws Exception {
		MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.img_main_bottom_phone).performClick();
		assertNotNull(activity.aroundTipView);
		assertEquals(activity.mainContent, activity.aroundTipView.getParent());
		assertFalse(PrefsHelper.getShareBoolean(app, "welcome_clicktoshow_aroundview"));
		activity.aroundTipView.performClick();
		assertNull(activity.aroundTipView.getParent());
		// closing the around tip leads to the share tip
		assertEquals(activity.mainContent, activity.shareTipView.getParent());

		MainActivity again = (MainActivity) StartApp.launch();
		again.findViewById(R.id.img_main_bottom_phone).performClick();
		assertNull(again.aroundTipView);
	}

	@Test
	public void joinHotspotListsOnlyTheAppsHotspotsAndJoinsTheTappedOne() throws Exception {
		final MainActivity activity = startPastWelcome();
		activity.findViewById(R.id.rlayout_setup_conn_wifihot).performClick();
		// back closes the list and leaves the receiver listening for the next try
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.wifiListLayout.getVisibility());
		activity.findViewById(R.id.rlayout_setup_conn_wifihot).performClick();
		assertEquals(View.VISIBLE, activity.wifiListLayout.getVisibility());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// the host's hotspot carries its nickname, HostAnna, in the app's SSID encoding
		String ssid = "0100486F7374416E6E61";
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", "aa:00"), scan(ssid, "bb:00")));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.list_wifi);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("HostAnna", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, activity.wifiListLayout.getVisibility());
		assertEquals(8, activity.viewState);
		boolean configured = false;
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			configured |= config.SSID.contains(ssid);
		}
		assertTrue(configured);

		// the phone associates as the device reports it: WifiInfo.getSSID() gives the SSID in quotes
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("bb:00");
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f; // 127.0.0.1
		shadowOf(wifi).setDhcpInfo(dhcp);
		ServerSocket versionChannel = new ServerSocket(10050, 1, InetAddress.getByName("127.0.0.1"));
		try {
			for (SupplicantState state : new SupplicantState[] { SupplicantState.ASSOCIATING, SupplicantState.COMPLETED }) {
				app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
						.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) state));
			}
			TextView connectionState = (TextView) activity.findViewById(R.id.txt_connection_stateinfo);
			StartApp.await("the connection to the host", () -> app.getString(R.string.conn_state_to_server)
					.equals(connectionState.getText().toString()));
			// the version check starts on the gateway's version channel
			versionChannel.setSoTimeout(60000);
			Socket client = versionChannel.accept();
			client.setSoTimeout(60000);
			assertTrue(client.getInputStream().read() >= 0);
			client.close();
		} finally {
			versionChannel.close();
		}
	}

	private static ScanResult scan(String ssid, String bssid) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = "[WPA2-PSK-CCMP]";
		result.level = -50;
		return result;
	}
}
