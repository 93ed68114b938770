/*
 * Runs the app's single main screen: setup choices for creating or joining a Wi-Fi hotspot, the
 * user's profile card, and the tabbed phone, around and received panels that are swapped into one
 * container. The integer viewState records which screen is showing, and dispatchKeyEvent branches
 * on it to decide what the back key does. onCreate registers a fixed set of broadcast receivers
 * and starts update-check, data-load and Wi-Fi service threads; onDestroy unregisters the
 * receivers, releases the views and stops both services. Most screen changes start an animation
 * whose listener object finishes the swap. Profile data arrives through the shared handler and is
 * written into the form by handleMessage.
 */
package com.dalbemex.dankesharehotspot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.receiver.SystemNoticeReceiver;
import com.dalbemex.receiver.UserInfoReceiver;
import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.share.activity.BaseShareActivity;
import com.dalbemex.share.activity.ContactPickerActivity;
import com.dalbemex.share.adapter.ReceivedSuccessReceiver;
import com.dalbemex.share.adapter.WifiListAdapter;
import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.friend.FriendActionListener;
import com.dalbemex.share.picture.activity.ImageInfo;
import com.dalbemex.share.receiver.ConnectionStateReceiver;
import com.dalbemex.share.receiver.ConnectionUiListener;
import com.dalbemex.share.receiver.FriendActionReceiver;
import com.dalbemex.share.receiver.NotifyListener;
import com.dalbemex.share.receiver.ServiceUserReceiver;
import com.dalbemex.share.receiver.SocketStopReceiver;
import com.dalbemex.share.receiver.UserEventListener;
import com.dalbemex.share.receiver.UserRequestReceiver;
import com.dalbemex.share.receiver.VersionNotifyReceiver;
import com.dalbemex.share.receiver.WifiStateReceiver;
import com.dalbemex.share.download.ActivityUpdateHandler;
import com.dalbemex.share.download.UpdateManager;
import com.dalbemex.share.userinfo.UserInfo;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.userinfo.UserInfoManager;
import com.dalbemex.share.util.DialogManager;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.util.ImageMemoryCache;
import com.dalbemex.share.view.AboutView;
import com.dalbemex.share.view.ClickToShowAroundView;
import com.dalbemex.share.view.ClickToShowHistoryView;
import com.dalbemex.share.view.ClickToShowReceivedView;
import com.dalbemex.share.view.ContentListLayout;
import com.dalbemex.share.view.HistoryListLayout;
import com.dalbemex.share.view.NewProWelcomeView;
import com.dalbemex.share.view.SharePanelView;
import com.dalbemex.share.view.WelcomeClickToShareView;
import com.dalbemex.share.view.WelcomeView;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.network.FileBrowser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends BaseShareActivity implements
		View.OnClickListener, FriendActionListener, ConnectionUiListener, UserEventListener,
		NotifyListener {

	/**
	 * Registered anew by each startWifiScan call and unregistered by unregisterWifiReceiver.
	 * dispatchKeyEvent calls setPendingResult on it while selectingWifi is true, so it must be
	 * registered whenever a Wi-Fi selection is in progress.
	 */
	WifiStateReceiver wifiStateReceiver;

	private FriendActionReceiver friendStateReceiver;

	private ReceivedSuccessReceiver receivedReceiver;

	private VersionNotifyReceiver versionReceiver;

	private UserRequestReceiver kickUserReceiver;

	WelcomeClickToShareView shareTipView;

	ClickToShowAroundView aroundTipView;

	ClickToShowHistoryView historyTipView;

	ClickToShowReceivedView receivedTipView;

	private NewProWelcomeView welcomeView;

	private WelcomeView firstRunView;

	/**
	 * Non-null only while the history category menu exists. showHistoryMenu creates it and toggles
	 * it off, and both the back key and onDestroy dismiss it and clear it to null so that the next
	 * tap builds a fresh menu.
	 */
	PopupWindow popupWindow;

	/**
	 * Set by showClosingDialog and cleared by dismissClosingDialog, which also returns to the home
	 * view, or by onDestroy if it is still showing.
	 */
	private ProgressDialog closingDialog;

	/**
	 * Created in onCreateDialog for dialog id 1002. Its progress runs from 0 to 100;
	 * setDownloadProgress only writes values below 100, and installApk alone sets it to 100 before
	 * dismissing it.
	 */
	ProgressDialog downloadDialog;

	/**
	 * Image offered by the camera overlay's send button. While it is null, a send tap only shows a
	 * toast. It is cleared after sending, on the overlay's back button and when the back key
	 * closes the overlay.
	 */
	ImageInfo capturedImage;

	private ActivityUpdateHandler updateHandler;

	/**
	 * Holds the latest ServiceInitThread started by startWifiScan. Replacing the reference or
	 * nulling it in onDestroy only drops it; the thread itself is never interrupted here.
	 */
	private Thread workerThread;

	UserInfoDao shareManager;

	private AlertDialog.Builder exitDialogBuilder;

	Context appContext;

	private ContentResolver contentResolver;

	FileBrowser photoManager;

	private UserInfoManager messageNotifier;

	View bottomToolsView;

	View modeView;

	TextView topTitleText;

	View operatorToolsView;

	ContentListLayout receivedView;

	/**
	 * viewState saved when the share/history layer is opened (state 7). handleMenuKey restores it
	 * on back, but only for the values 8, 5 and 9.
	 */
	int previousState;

	MainPagerLayout localPanel;

	View inviteFriendLayout;

	View topShareView;

	ViewGroup inviteFriendContent;

	ViewGroup topShareContent;

	ImageView historyIcon;

	private LinearLayout localInfoLayout;

	private View headerView;

	ViewGroup connectionView;

	/**
	 * The single view currently placed inside connectionView by showContentView or showLocalPanel.
	 * It is removed before the next one is added, so connectionView holds at most one of these
	 * swapped panels at a time.
	 */
	View currentContentView;

	private ListView wifiListView;

	View shareCountLayout;

	private View shareIcon;

	private LayoutInflater inflater;

	private SharePanelView aroundView;

	ContactPickerActivity inviteView;

	HistoryListLayout shareView;

	Bitmap userPhoto;

	private byte[] photoBytes;

	View wifiListLayout;

	private View userInfoEditLayout;

	private View historyTypeLayout;

	View connectionToolsLayout;

	ViewGroup mainContent;

	View mainHome;

	ImageView operatorPhotoView;

	CheckBox maleCheckBox;

	private CheckBox femaleCheckBox;

	private TextView connectionStateText;

	TextView historyTypeText;

	private LinearLayout userInfoHeader;

	private LinearLayout operationLayout;

	private TextView smsSelectCountText;

	private TextView topCountText;

	AboutView aboutView;

	private LinearLayout aboutButton;

	private TextView editUserInfoButton;

	private LinearLayout aroundTab;

	private LinearLayout phoneTab;

	private LinearLayout receivedTab;

	private TextView aroundTabText;

	private TextView phoneTabText;

	private TextView receivedTabText;

	public boolean destroyed;

	/**
	 * Screen code set across this class: 1 home, 3 about, 4 invite friends, 5 around tab, 7
	 * share/history layer, 8 phone panel or created hotspot, 9 received list. dispatchKeyEvent and
	 * showHistoryMenu branch on these values.
	 */
	public int viewState;

	ImageView sexImageView;

	public TextView aroundFriendCountText;

	public TextView receivedCountText;

	/**
	 * Read from an integer resource in initState. In initViews, 1 shows the invite-friend entry
	 * and its divider, 0 hides both, and any other value leaves the layout's own visibility.
	 */
	private int showContactIndex;

	private ConnectionStateReceiver connectionStateReceiver;

	private ServiceUserReceiver serviceUserReceiver;

	private SocketStopReceiver socketStopReceiver;

	private UserInfoReceiver userInfoReceiver;

	private SystemNoticeReceiver systemNoticeReceiver;

	/**
	 * True from showConnectHotspot until the back key closes the Wi-Fi list. While it is set, back
	 * closes the list and clears the receiver's pending scan result instead of navigating.
	 */
	boolean selectingWifi = false;

	/**
	 * Ensures animateOperatorHint plays its shake at most once per activity instance.
	 */
	boolean operatorHintShown = false;

	WifiStateManager wifiStateManager = null;

	public int screenWidth = 0;

	public int screenHeight = 0;

	/**
	 * Duration in milliseconds shared by the slide, edit-panel, dim, history-icon and share-layer
	 * animations.
	 */
	int animationDuration = 600;

	// animation modes passed to the slide, edit panel and fade animations
	int slideForward = 0;

	int slideBack = 1;

	int panelHide = 2;

	int panelShow = 3;

	int fadeIn = 4;

	int fadeOut = 5;

	boolean leftHome = false;

	/**
	 * When false, enterEditMode, saveUserInfo, showCreateHotspot, the invite and about clicks, and
	 * the mode panel skip their animations. The state changes and clickability updates beside them
	 * still happen.
	 */
	public boolean animationEnabled = true;

	private boolean hotspotCreated = false;

	private int defaultMargin = 70;

	/**
	 * Set when showModePanel had to shift the header up because the panel would not fit below its
	 * anchor. Closing the panel by click or back key plays the reverse shift of half the panel
	 * height plus 10 px and clears the flag.
	 */
	private boolean modePanelShifted = false;

	/**
	 * Pixel correction applied to the flying image's start margin, and applied twice to its travel
	 * distance for picture, video and file categories.
	 */
	private int paddingOffset = 5;

	/**
	 * Last flying image added to mainContent. It is removed when the next one starts, so at most
	 * one stays in the layout.
	 */
	private ImageView previousFlyingImage = null;

	ImageView flyingImage = null;

	/**
	 * Decides the back key in state 9: false (opened from the home screen entry) returns home,
	 * true (opened from the bottom tab) shows the exit dialog.
	 */
	private boolean receivedFromTab = false;

	/**
	 * Time of the last back press that showed the exit toast; handleBackPress compares against it
	 * with a 2000 ms window.
	 */
	private long lastBackPressTime = 0L;

	/**
	 * Passed to messageNotifier.loadUserInfo in onCreate and reloadUserInfo, so user info loaded
	 * off the main thread comes back through this handler.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Shows a join or leave toast for a peer named in a broadcast. Nothing appears when the user
	 * service is absent, the change type is null or empty, the type is neither "add" nor "remove",
	 * the serial number matches no peer, or that peer has no nickname.
	 */
	private void handleUserChange(Intent intent) {
		if (getUserService() != null) {
			String changeTyp = intent.getStringExtra("userChangeType");
			String clientSerialNumber = intent.getStringExtra("userClientSerailNumber");

			if ((changeTyp == null) || (changeTyp.equals(""))) {
				return;
			}
			// The lookup runs before the type is known to be valid, so an unknown type still does
			// one findPeer call.
			PeerProfile mClientInfo = getUserService().findPeer(clientSerialNumber);

			StringBuilder sb = new StringBuilder();
			if (changeTyp.equals("add")) {
				if ((mClientInfo != null) && (mClientInfo.nickName != null)) {
					sb.append(getString(R.string.has_user_join,
							new Object[] { mClientInfo.nickName }));
				}
			} else if (changeTyp.equals("remove")) {
				if ((mClientInfo != null) && (mClientInfo.nickName != null)) {
					sb.append(getString(R.string.has_user_out,
							new Object[] { mClientInfo.nickName }));
				}
			}
			// The builder stays empty unless a known peer with a nickname matched an add or
			// remove, so the toast is skipped in every other case.
			if (sb.length() > 0)
				Toast.makeText(this.appContext, sb.toString(), 0).show();
		}
	}

	/**
	 * Writes the camera's returned thumbnail (the "data" extra) as a quality-100 JPEG to
	 * photoManager.photoFile, asks the media scanner to index that file, and shows the bitmap in
	 * the camera overlay. A null intent does nothing; with no SD card only a toast is shown.
	 */
	private void saveCameraPhoto(Intent succCode) {
		if (photoManager.isSdCardAvailable()) {
			if (succCode != null) {
				Bundle localBundle = succCode.getExtras();
				Bitmap mBitmap = (Bitmap) localBundle.get("data");
				FileOutputStream outBitmap = null;
				try {
					outBitmap = new FileOutputStream(photoManager.photoFile.getAbsolutePath());
					// A failure while opening or compressing is only printed; the scan broadcast
					// and preview below still run, even if the file was not written.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Flush and close are in finally so the stream is released even after a
					// compress failure; close errors are printed and ignored.
					try {
						if (outBitmap != null) {
							outBitmap.flush();
							outBitmap.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Uri uri = Uri.parse("file://" + photoManager.photoFile.getAbsolutePath());
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						uri));
				ImageView photoImageView = (ImageView) findViewById(R.id.img_camera_show);
				photoImageView.setImageBitmap(mBitmap);
			}
		} else {
			Toast.makeText(this.appContext, R.string.no_sdcard, 0).show();
		}
	}

	/**
	 * The "welcome_is_first_run" preference picks the first-run pager; otherwise the upgrade check
	 * in showUpgradeWelcome runs.
	 */
	private void showFirstRunOrUpgrade() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_is_first_run"))
			showWelcome();
		else
			showUpgradeWelcome();
	}

	/**
	 * Asks whether to leave the current mode. The message depends on which socket service class
	 * name is configured in ServiceClassNames; the confirm button is handled by
	 * ConfirmToggleListener and cancel by CancelClickListener.
	 */
	private void showExitDialog() {
		boolean wifi_mode = ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService" ? true
				: false;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.appContext);
		dialog.setTitle(R.string.operator_prompt);
		if (wifi_mode)
			dialog.setMessage(R.string.is_exit_mode_wifi);
		else
			dialog.setMessage(R.string.is_exit_mode_local);
		dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		dialog.setPositiveButton(R.string.sour, new ConfirmToggleListener(this));
		dialog.create().show();
	}

	/**
	 * Re-checks the first-run flag and lays the WelcomeView pager over the whole rlayout_main,
	 * above everything else in the activity.
	 */
	private void showWelcome() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_is_first_run")) {
			firstRunView = new WelcomeView(this);
			firstRunView.initPager();

			RelativeLayout rlayout_main = (RelativeLayout) findViewById(R.id.rlayout_main);
			rlayout_main.addView(firstRunView);
		}
	}

	/**
	 * Each tip view follows the same pattern: shown only while its preference flag is true, added
	 * on top of mainContent, and closed by its own listener. The back key can also hide it in
	 * dispatchKeyEvent.
	 */
	private void showAroundTip() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_clicktoshow_aroundview")) {
			aroundTipView = new ClickToShowAroundView(this.appContext);
			aroundTipView.showView();
			aroundTipView.setOnClickListener(new AroundTipCloseListener(this));
			mainContent.addView(aroundTipView);
		}
	}

	final void showShareTip() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_clicktoshareview")) {
			shareTipView = new WelcomeClickToShareView(this.appContext);
			shareTipView.inflateWelcome();
			shareTipView.setOnClickListener(new ShareTipCloseListener(this));
			mainContent.addView(shareTipView);
		}
	}

	final void showReceivedTip() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_clicktoshow_receivedview")) {
			receivedTipView = new ClickToShowReceivedView(this.appContext);
			receivedTipView.showView();
			receivedTipView.setOnClickListener(new ReceivedTipCloseListener(this));
			mainContent.addView(receivedTipView);
		}
	}

	final void showHistoryTip() {
		if (PrefsHelper.getShareBoolean(this.appContext, "welcome_clicktoshow_historyview")) {
			historyTipView = new ClickToShowHistoryView(this.appContext);
			historyTipView.showView();
			historyTipView.setOnClickListener(new HistoryTipCloseListener(this));
			mainContent.addView(historyTipView);
		}
	}

	/**
	 * Non-cancelable spinner shown while the service is being closed. MainDialogShowListener runs
	 * once the dialog is on screen; dismissClosingDialog is the matching call that removes it and
	 * goes home.
	 */
	final void showClosingDialog() {
		closingDialog = new ProgressDialog(this.appContext);
		closingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		closingDialog.setMessage(getString(R.string.is_closing_service));
		closingDialog.setIndeterminate(false);
		closingDialog.setCancelable(false);
		closingDialog.setOnShowListener(new MainDialogShowListener(this));
		closingDialog.show();
	}

	/**
	 * Looks up and caches every view this class uses and routes their clicks to onClick. It must
	 * run after setContentView and initState, because it reads appContext and showContactIndex and
	 * starts the Wi-Fi scan, which registers a receiver.
	 */
	private void initViews() {
		receivedView = new ContentListLayout(this.appContext);
		receivedView.initView();
		aboutButton = ((LinearLayout) findViewById(R.id.txt_main_bottom_about));
		topCountText = ((TextView) findViewById(R.id.txt_main_top_count));
		smsSelectCountText = ((TextView) findViewById(R.id.txt_sms_select_count));
		shareIcon = findViewById(R.id.img_main_top_toshare_ic);
		shareCountLayout = findViewById(R.id.flayout_main_header_sharecount);

		wifiListView = ((ListView) findViewById(R.id.list_wifi));
		connectionView = ((ViewGroup) findViewById(R.id.main_home_conn_view));
		headerView = findViewById(R.id.inc_main_view_header);
		localInfoLayout = ((LinearLayout) findViewById(R.id.layout_main_float_information_local));
		historyIcon = ((ImageView) findViewById(R.id.img_histroy));
		inviteFriendContent = ((ViewGroup) findViewById(R.id.rlayout_bottom_invite_friend_content));
		topShareContent = ((ViewGroup) findViewById(R.id.rlayout_top_share_view_content));
		topShareView = findViewById(R.id.rlayout_top_share_view);
		inviteFriendLayout = findViewById(R.id.rlayout_bottom_invite_friend);
		operatorToolsView = findViewById(R.id.inc_main_view_bottom_operator_tools);
		aroundFriendCountText = ((TextView) findViewById(R.id.text_around_friend));
		receivedCountText = ((TextView) findViewById(R.id.text_received));
		maleCheckBox = ((CheckBox) findViewById(R.id.chk_main_userinfo_man));
		femaleCheckBox = ((CheckBox) findViewById(R.id.chk_main_userinfo_women));
		connectionStateText = ((TextView) findViewById(R.id.txt_connection_stateinfo));
		historyTypeText = ((TextView) findViewById(R.id.txt_main_top_history_content));
		historyTypeText.setTextColor(this.appContext.getResources().getColor(R.color.main_home_bg));
		aroundTab = ((LinearLayout) findViewById(R.id.layout_main_bottom_around));
		phoneTab = ((LinearLayout) findViewById(R.id.layout_main_bottom_phone));
		receivedTab = ((LinearLayout) findViewById(R.id.layout_main_bottom_received));
		aroundTabText = ((TextView) findViewById(R.id.img_main_bottom_around));
		phoneTabText = ((TextView) findViewById(R.id.img_main_bottom_phone));
		receivedTabText = ((TextView) findViewById(R.id.img_main_bottom_received));

		wifiListLayout = findViewById(R.id.inc_main_wifi_list);
		connectionToolsLayout = findViewById(R.id.rlayout_connection_tools);
		mainContent = ((ViewGroup) findViewById(R.id.rlayout_main_content));
		mainHome = findViewById(R.id.rlayout_main_home);
		userInfoEditLayout = findViewById(R.id.layout_main_userin_edit);
		historyTypeLayout = findViewById(R.id.layout_main_top_history_type);
		operatorPhotoView = ((ImageView) findViewById(R.id.img_main_userinfo_operatorphoto));
		sexImageView = ((ImageView) findViewById(R.id.img_main_userinfo_sex));
		userInfoHeader = ((LinearLayout) findViewById(R.id.main_head_userinfo));
		operationLayout = ((LinearLayout) findViewById(R.id.layout_main_operation));
		bottomToolsView = findViewById(R.id.layout_main_bottom_tools);
		modeView = findViewById(R.id.inc_view_main_mode);
		topTitleText = ((TextView) findViewById(R.id.txt_main_top_title));
		// The mode panel starts INVISIBLE (4); only showModePanel makes it visible.
		findViewById(R.id.inc_view_main_mode).setVisibility(4);
		View btn_setup_conn_wifihot = findViewById(R.id.rlayout_setup_conn_wifihot);
		View btn_setup_create_wifihot = findViewById(R.id.rlayout_setup_create_wifihot);
		View chk_main_userinfo_man = findViewById(R.id.layout_main_userinfo_man);
		View chk_main_userinfo_women = findViewById(R.id.layout_main_userinfo_women);
		View btn_main_top_to_shareview = findViewById(R.id.layout_main_top_to_shareview);
		View img_main_top_operator_back_home = findViewById(R.id.img_main_top_operator_back_home);
		View img_main_top_sms_operator_back_home = findViewById(R.id.img_main_top_sms_operator_back_home);
		View img_main_share_operator_back_home = findViewById(R.id.img_main_share_operator_back_home);
		View img_main_userinfo_taskphoto = findViewById(R.id.img_main_userinfo_taskphoto);
		View img_main_mode_local_information = findViewById(R.id.img_main_mode_local_information);
		this.editUserInfoButton = ((TextView) findViewById(R.id.img_userinfo_edit));
		View img_userinfo_save = findViewById(R.id.img_userinfo_save);
		View txt_send_photo = findViewById(R.id.txt_send_photo);
		View txt_send_back = findViewById(R.id.txt_send_back);
		View inviteReceived = findViewById(R.id.txt_main_bottom_invite_received);
		View inviteFriend = findViewById(R.id.txt_main_bottom_invite_friend);
		View inviteDivision = findViewById(R.id.img_main_head_division_invite);
		bindClick(modeView);
		bindClick(btn_setup_conn_wifihot);
		bindClick(btn_setup_create_wifihot);
		bindClick(chk_main_userinfo_man);
		bindClick(chk_main_userinfo_women);
		bindClick(btn_main_top_to_shareview);
		bindClick(historyTypeLayout);
		bindClick(phoneTabText);
		bindClick(aroundTabText);
		bindClick(receivedTabText);
		bindClick(img_main_top_operator_back_home);
		bindClick(img_main_userinfo_taskphoto);
		bindClick(operatorPhotoView);
		bindClick(this.editUserInfoButton);
		bindClick(img_userinfo_save);
		bindClick(img_main_mode_local_information);
		bindClick(img_main_top_sms_operator_back_home);
		bindClick(img_main_share_operator_back_home);
		bindClick(txt_send_photo);
		bindClick(txt_send_back);
		bindClick(inviteReceived);
		bindClick(inviteFriend);
		bindClick(aboutButton);
		// The first scan also snapshots the current Wi-Fi state in WifiStateManager, which
		// showHomeView later restores.
		startWifiScan(false);

		// The app starts on home (state 1) with the top share counter hidden, because setTopCount
		// treats "0" as no count.
		viewState = 1;
		setTopCount("0");
		if (this.showContactIndex == 1) {
			inviteFriend.setVisibility(0);
			inviteDivision.setVisibility(0);
		} else if (this.showContactIndex == 0) {
			inviteFriend.setVisibility(8);
			inviteDivision.setVisibility(8);
		}
	}

	/**
	 * Lists the option array in a dialog; the chosen index is handled by OptionDialogListener.
	 */
	private void showOperatorPicker() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.appContext);
		dialog.setTitle(R.string.operator_prompt);
		dialog.setItems(R.array.array_setting_operator, new OptionDialogListener(this));
		dialog.create().show();
	}

	/**
	 * Switches the profile card to edit mode: it shows the photo button, hides the sex icon, dims
	 * and disables both hotspot buttons, and makes the photo views clickable. saveUserInfo undoes
	 * each of these steps.
	 */
	private void enterEditMode() {
		animateFade(fadeIn, findViewById(R.id.img_main_userinfo_taskphoto));
		animateFade(fadeOut, findViewById(R.id.img_main_userinfo_sex));
		EditText edit_main_userinfo_nickname = (EditText) findViewById(R.id.edit_main_userinfo_nickname);
		TextView txt_main_userinfo_nickname = (TextView) findViewById(R.id.txt_main_userinfo_nickname);
		// The label holds a placeholder string until a nickname is set; the placeholder is not
		// copied into the edit field, so the field stays empty for typing.
		if (!txt_main_userinfo_nickname.getText().toString()
				.equals(this.appContext.getString(R.string.nickenaem))) {
			edit_main_userinfo_nickname.setText(txt_main_userinfo_nickname.getText());
		}
		dimSetupButtons(fadeOut);
		if (this.animationEnabled)
			animateEditPanel(panelShow);
		findViewById(R.id.img_main_mode_local_information).setClickable(false);
		findViewById(R.id.rlayout_setup_create_wifihot).setClickable(false);
		findViewById(R.id.rlayout_setup_conn_wifihot).setClickable(false);
		findViewById(R.id.img_main_userinfo_taskphoto).setClickable(true);
		findViewById(R.id.img_main_userinfo_operatorphoto).setClickable(true);
	}

	/**
	 * Leaves edit mode, copies the nickname and sex into the card, hides the keyboard and saves
	 * the profile on a ShareThread. The view state is restored before validation, so even a
	 * rejected save ends edit mode.
	 */
	private void saveUserInfo() {
		animateFade(fadeIn, findViewById(R.id.img_main_userinfo_sex));
		animateFade(fadeOut, findViewById(R.id.img_main_userinfo_taskphoto));
		if (this.animationEnabled) {
			animateEditPanel(panelHide);
		}
		dimSetupButtons(fadeIn);
		findViewById(R.id.img_main_mode_local_information).setClickable(true);
		findViewById(R.id.rlayout_setup_create_wifihot).setClickable(true);
		findViewById(R.id.rlayout_setup_conn_wifihot).setClickable(true);
		findViewById(R.id.img_main_userinfo_taskphoto).setClickable(false);
		findViewById(R.id.img_main_userinfo_operatorphoto).setClickable(false);

		EditText email_editText = (EditText) findViewById(R.id.edit_main_userinfo_email);
		EditText phone_editText = (EditText) findViewById(R.id.edit_main_userinfo_phone);
		EditText nickname_editText = (EditText) findViewById(R.id.edit_main_userinfo_nickname);
		TextView textView = (TextView) findViewById(R.id.txt_main_userinfo_nickname);
		Editable editable;
		Editable nick;
		Editable phone;

		editable = email_editText.getText();
		nick = nickname_editText.getText();
		phone = phone_editText.getText();
		// An empty nickname puts a prompt text into the nickname field and returns before anything
		// is saved or the keyboard is hidden.
		if ((nick == null) || (nick.toString().equals(""))) {
			nickname_editText.setText(this.appContext
					.getText(R.string.nickname_is_notnull));
			return;
		}
		textView.setText(nickname_editText.getText());
		// Only the male checkbox is read: checked gives the boy icon, anything else the girl icon.
		if (maleCheckBox.isChecked())
			sexImageView.setImageResource(R.drawable.boy);
		else {
			sexImageView.setImageResource(R.drawable.girl);
		}
		// Focus moves to the email field so its window token can be used to hide the soft
		// keyboard.
		email_editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.hideSoftInputFromWindow(email_editText.getWindowToken(), 0);

		// The thread receives the Editable objects themselves rather than String copies, so it
		// reads the field contents as they are when it uses them.
		new ShareThread(this, nick, editable, phone).start();
	}

	/**
	 * Toggles the category drop-down for the history (state 7) or received (state 9) list. The
	 * current category's entry is hidden and shown as the header label. In any other state the
	 * category is "", which matches no branch, so the inflated menu keeps its layout defaults. For
	 * example, "music" hides menuMusic and lineMusic and labels the header guide_music. If the
	 * popup exists but is not showing, the call does nothing.
	 */
	private void showHistoryMenu() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.view_history_type_menu, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(layout, -1, -1);
			LinearLayout menuAll = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_all);
			LinearLayout menuContact = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_contact);
			LinearLayout menuApp = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_app);
			LinearLayout menuPic = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_pic);
			LinearLayout menuMusic = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_music);
			LinearLayout menuVideo = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_video);
			LinearLayout menuFile = (LinearLayout) layout
					.findViewById(R.id.layout_guide_view_menu_file);
			LinearLayout menu_bottom = (LinearLayout) layout
					.findViewById(R.id.layout_menu_main);
			FrameLayout menuLayout = (FrameLayout) layout
					.findViewById(R.id.flayout_menu_parent);
			View lineAll = layout.findViewById(R.id.view_guide_menu_line_all);
			View lineApp = layout.findViewById(R.id.view_guide_menu_line_app);
			View linePic = layout.findViewById(R.id.view_guide_menu_line_pic);
			View lineMusic = layout.findViewById(R.id.view_guide_menu_line_music);
			View lineVideo = layout.findViewById(R.id.view_guide_menu_line_video);
			View lineFile = layout.findViewById(R.id.view_guide_menu_line_file);
			// getCategory must not return null here, since equals is called on the result.
			String currentOption = "";
			if (viewState == 7) {
				currentOption = this.shareView.getCategory();
			} else if (viewState == 9) {
				currentOption = this.receivedView.getCategory();
			}
			if (currentOption.equals("all")) {
				menuAll.setVisibility(8);
				lineAll.setVisibility(8);
				historyTypeText.setText(R.string.guide_all);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_all_clicked, 0, 0, 0);
				menuApp.setVisibility(0);
				menuContact.setVisibility(0);
				menuMusic.setVisibility(0);
				menuPic.setVisibility(0);
				menuVideo.setVisibility(0);
				menuFile.setVisibility(0);
				lineApp.setVisibility(0);
				linePic.setVisibility(0);
				lineMusic.setVisibility(0);
				lineVideo.setVisibility(0);
				lineFile.setVisibility(0);
			} else if (currentOption.equals("app")) {
				menuApp.setVisibility(8);
				lineApp.setVisibility(8);
				historyTypeText.setText(R.string.guide_app);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_app_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuContact.setVisibility(0);
				menuMusic.setVisibility(0);
				menuPic.setVisibility(0);
				menuVideo.setVisibility(0);
				menuFile.setVisibility(0);
				lineAll.setVisibility(0);
				linePic.setVisibility(0);
				lineMusic.setVisibility(0);
				lineVideo.setVisibility(0);
				lineFile.setVisibility(0);
			} else if (currentOption.equals("contact")) {
				menuContact.setVisibility(8);
				lineFile.setVisibility(8);
				historyTypeText.setText(R.string.guide_contact);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_contact_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuApp.setVisibility(0);
				menuMusic.setVisibility(0);
				menuPic.setVisibility(0);
				menuVideo.setVisibility(0);
				menuFile.setVisibility(0);
				lineAll.setVisibility(0);
				lineApp.setVisibility(0);
				linePic.setVisibility(0);
				lineMusic.setVisibility(0);
			} else if (currentOption.equals("music")) {
				menuMusic.setVisibility(8);
				lineMusic.setVisibility(8);
				historyTypeText.setText(R.string.guide_music);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_music_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuContact.setVisibility(0);
				menuApp.setVisibility(0);
				menuPic.setVisibility(0);
				menuVideo.setVisibility(0);
				menuFile.setVisibility(0);
				lineAll.setVisibility(0);
				linePic.setVisibility(0);
				lineApp.setVisibility(0);
				lineVideo.setVisibility(0);
				lineFile.setVisibility(0);
			} else if (currentOption.equals("picture")) {
				menuPic.setVisibility(8);
				linePic.setVisibility(8);
				historyTypeText.setText(R.string.guide_pic);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_picture_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuContact.setVisibility(0);
				menuApp.setVisibility(0);
				menuMusic.setVisibility(0);
				menuVideo.setVisibility(0);
				menuFile.setVisibility(0);
				lineAll.setVisibility(0);
				lineMusic.setVisibility(0);
				lineApp.setVisibility(0);
				lineVideo.setVisibility(0);
				lineFile.setVisibility(0);
			} else if (currentOption.equals("video")) {
				menuVideo.setVisibility(8);
				lineVideo.setVisibility(8);
				historyTypeText.setText(R.string.guide_video);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_video_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuContact.setVisibility(0);
				menuApp.setVisibility(0);
				menuMusic.setVisibility(0);
				menuPic.setVisibility(0);
				menuFile.setVisibility(0);
				lineAll.setVisibility(0);
				lineMusic.setVisibility(0);
				lineApp.setVisibility(0);
				linePic.setVisibility(0);
				lineFile.setVisibility(0);
			} else if (currentOption.equals("file")) {
				menuFile.setVisibility(8);
				lineFile.setVisibility(8);
				historyTypeText.setText(R.string.guide_file);
				historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_history_type_file_clicked, 0, 0, 0);
				menuAll.setVisibility(0);
				menuContact.setVisibility(0);
				menuApp.setVisibility(0);
				menuMusic.setVisibility(0);
				menuPic.setVisibility(0);
				menuVideo.setVisibility(0);
				lineAll.setVisibility(0);
				lineMusic.setVisibility(0);
				lineApp.setVisibility(0);
				linePic.setVisibility(0);
				lineVideo.setVisibility(0);
			}
			// Touches on the menu's background go to PopupDismissListener together with the bottom
			// panel; each category entry has its own click listener.
			menuLayout.setOnTouchListener(new PopupDismissListener(this, menu_bottom));
			menuAll.setOnClickListener(new CategoryAllListener(this));
			menuPic.setOnClickListener(new CategoryPictureListener(this));
			menuContact.setOnClickListener(new CategoryContactListener(this));
			menuApp.setOnClickListener(new CategoryAppListener(this));
			menuMusic.setOnClickListener(new CategoryMusicListener(this));
			menuVideo.setOnClickListener(new VideoGuideClickListener(this));
			menuFile.setOnClickListener(new FileGuideClickListener(this));
			// Drops down below the history-type header. The animation style is set after showing,
			// and update() then applies it to the visible window.
			popupWindow.showAsDropDown(historyTypeLayout);
			popupWindow.setAnimationStyle(R.style.popup_anim_style);
			popupWindow.update();
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Switches to the phone panel (state 8). The panel is built once and refreshed on each call,
	 * then placed in connectionView under the header, replacing whatever panel was there.
	 */
	final void showLocalPanel() {
		viewState = 8;
		if (this.localPanel == null) {
			this.localPanel = new MainPagerLayout(this.appContext, this);
		}
		this.localPanel.refreshCurrentFragment();
		if (this.currentContentView != null) {
			this.connectionView.removeView(this.currentContentView);
		}
		// MATCH_PARENT (-1) in both directions; rule 3 is RelativeLayout.BELOW, which puts the
		// panel under the header.
		RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(-1, -1);
		parent.addRule(3, R.id.inc_main_view_header);
		this.currentContentView = this.localPanel;
		this.connectionView.addView(this.localPanel);
		this.localPanel.setLayoutParams(parent);
		this.localPanel.invalidate();

		showAroundTip();
	}

	/**
	 * Switches to the around tab (state 5) and builds the share panel on first use. The panel is
	 * shown through showContentView with no selection clearing.
	 */
	final void showAroundMode() {
		viewState = 5;
		if (this.aroundView == null) {
			this.aroundView = new SharePanelView(this);
			this.aroundView.setActivity(this);
		}

		// Only the around tab text stays focusable; the other two tab texts lose focus
		// eligibility.
		aroundTabText.setFocusable(true);
		receivedTabText.setFocusable(false);
		phoneTabText.setFocusable(false);
		setBottomTab(1);
		topTitleText.setText(R.string.my_phone);
		showContentView(this.aroundView, R.string.online_around, false, 0);
	}

	/**
	 * Switches to the received list (state 9), reloading the existing list or building it on first
	 * use, and marks the third bottom tab.
	 */
	final void showReceivedMode() {
		viewState = 9;
		if (this.receivedView != null) {
			this.receivedView.reload();
		} else {
			this.receivedView = new ContentListLayout(this.appContext);
			this.receivedView.initView();
		}

		setBottomTab(2);
		this.showContentView(this.receivedView, R.string.main_menu_received, false, 0);
	}

	/**
	 * Stops both background services.
	 */
	final void resetState() {
		stopControlService();
		stopTransferService();
	}

	private void clearSelection() {
	}

	/**
	 * Returns to home (state 1). It hides the Wi-Fi list, refreshes the history list, restores the
	 * saved Wi-Fi state unless keepCurrentState asked to keep it once, then resizes connectionView
	 * to sit above the bottom tools and slides home back in.
	 */
	final void showHomeView() {
		int ex_state = this.viewState;
		this.viewState = 1;
		wifiListLayout.setVisibility(8);
		if (this.shareView != null) {
			this.shareView.refreshList();
		}
		if (this.wifiStateManager != null) {
			// keepCurrentState is a one-shot: it is cleared after each return home, so only the
			// next return skips the restore.
			if (!this.wifiStateManager.keepCurrentState) {
				this.wifiStateManager.restoreWifiState();
			}
			this.wifiStateManager.keepCurrentState = false;
		}

		// MATCH_PARENT width and WRAP_CONTENT (-2) height; rule 2 is RelativeLayout.ABOVE, which
		// places the container over the bottom operator tools.
		RelativeLayout.LayoutParams rlayout_history_param = new RelativeLayout.LayoutParams(
				-1, -2);
		rlayout_history_param.setMargins(0, 0, 0, 0);
		rlayout_history_param.addRule(2, R.id.inc_main_view_bottom_operator_tools);

		this.connectionView.setLayoutParams(rlayout_history_param);
		connectionToolsLayout.setVisibility(8);
		animateSlide(slideBack, this.connectionView);
		// Coming back from invite (4) or about (3) passes the invite id, so animateContentSlide
		// moves inviteFriendLayout; any other state moves mainContent.
		if ((ex_state == 4) || (ex_state == 3)) {
			animateContentSlide(slideBack, R.id.txt_main_bottom_invite_friend);
		} else {
			animateContentSlide(slideBack, 0);
		}
	}

	/**
	 * Turns this device into the hotspot host: it enables the Wi-Fi access point, starts the local
	 * server through the user service and moves to the phone panel state (8) with the first tab
	 * marked. getUserService must be non-null here.
	 */
	private void showCreateHotspot() {
		viewState = 8;
		this.hotspotCreated = true;
		connectionStateText.setText(R.string.create_hotwifi_show);
		this.connectionView.setVisibility(0);
		topTitleText.setText(R.string.my_phone);
		this.operatorToolsView.setVisibility(0);
		findViewById(R.id.layout_main_top_to_shareview).setVisibility(0);
		WifiHelper.setApEnabled(this.appContext, true);
		getUserService().startLocalServer();

		if (this.animationEnabled) {
			animateSlide(slideForward, this.connectionView);
			animateContentSlide(slideForward, R.id.rlayout_setup_create_wifihot);
		}
		// connectionView is hidden once both slides have started; the slide listeners carry out
		// the view swap that follows.
		this.connectionView.setVisibility(8);
		setBottomTab(0);
		if (this.aroundView == null) {
			this.aroundView = new SharePanelView(this.appContext);
			this.aroundView.setActivity(this);
		} else
			this.aroundView.setupPages(false);
	}

	/**
	 * Opens the Wi-Fi list for joining a hotspot. The list's adapter is cleared, item taps go to
	 * WifiItemClickListener, selectingWifi is set so the back key closes the list, and a scan is
	 * started.
	 */
	private void showConnectHotspot() {
		wifiListLayout.setVisibility(0);
		findViewById(R.id.txt_wifi_list_search_item).setVisibility(0);
		connectionStateText.setText(R.string.conn_hotwifi_show);
		findViewById(R.id.layout_main_top_to_shareview).setVisibility(0);
		setBottomTab(0);
		if (this.aroundView == null) {
			this.aroundView = new SharePanelView(this.appContext);
			this.aroundView.setActivity(this);
		} else {
			this.aroundView.setupPages(false);
		}
		ListView ap_ListView = (ListView) findViewById(R.id.list_wifi);
		ap_ListView.setAdapter(null);
		this.selectingWifi = true;
		ap_ListView.setOnItemClickListener(new WifiItemClickListener(this));
		WifiHelper.startWifiScan(this.appContext);
	}

	/**
	 * 100 ms alpha animation on a view; only fadeIn and fadeOut are accepted modes.
	 * PanelVisibilityListener receives the mode and the view, so the visibility change follows the
	 * end of the fade.
	 */
	void animateFade(int operator, View view) {
		AlphaAnimation animation = null;
		if (operator == fadeOut)
			animation = new AlphaAnimation(1.0F, 0.0F);
		if (operator == fadeIn) {
			animation = new AlphaAnimation(0.0F, 1.0F);
		}
		animation.setAnimationListener(new PanelVisibilityListener(this, operator, view));
		animation.setDuration(100L);
		view.startAnimation(animation);
	}

	/**
	 * Writes a UserInfo taken from msg.obj into both the edit form and the display card. Any null
	 * field leaves the current value. A non-null photo also replaces userPhoto. Sex 1 selects boy
	 * and 0 girl; other values leave the icon and checkboxes unchanged.
	 */
	void handleMessage(Message msg) {
		UserInfo author = (UserInfo) msg.obj;
		if (author == null) {
			return;
		}
		String email = author.getEmail();
		String nickname = author.getAccountName();
		String phone = author.getNumber();
		Bitmap bitmap = author.getPhoto();
		if (nickname != null) {
			EditText edit_main_userinfo_nickname = (EditText) findViewById(R.id.edit_main_userinfo_nickname);
			edit_main_userinfo_nickname.setText(nickname);
			TextView txt_main_userinfo_nickname = (TextView) findViewById(R.id.txt_main_userinfo_nickname);
			txt_main_userinfo_nickname.setText(nickname);
		}
		if (email != null) {
			EditText edit_main_userinfo_email = (EditText) findViewById(R.id.edit_main_userinfo_email);
			edit_main_userinfo_email.setText(email);
		}
		if (phone != null) {
			EditText edit_main_userinfo_phone = (EditText) findViewById(R.id.edit_main_userinfo_phone);
			edit_main_userinfo_phone.setText(phone);
		}
		if (bitmap != null) {
			this.operatorPhotoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			this.userPhoto = bitmap;
		}
		ImageView sex = (ImageView) findViewById(R.id.img_main_userinfo_sex);
		if (author.getSex() == 1) {
			sex.setImageResource(R.drawable.boy);
			maleCheckBox.setChecked(true);
			femaleCheckBox.setChecked(false);
		} else if (author.getSex() == 0) {
			sex.setImageResource(R.drawable.girl);
			femaleCheckBox.setChecked(true);
			maleCheckBox.setChecked(false);
		}
	}

	/**
	 * Every bound view is dispatched by id in onClick, so a view needs a matching case there to do
	 * anything.
	 */
	private void bindClick(View view) {
		view.setOnClickListener(this);
	}

	/**
	 * Swaps a panel into connectionView under the header and shows mainContent over the home
	 * screen. A null view keeps the current panel but still changes the title and visibility. The
	 * clearSelection and pos arguments are not read.
	 */
	private void showContentView(View view, int id, boolean clearSelection, int pos) {
		if (view != null) {
			if (this.currentContentView != null) {
				connectionView.removeView(this.currentContentView);
			}

			this.currentContentView = view;
			RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(-1, -1);
			parent.addRule(3, R.id.inc_main_view_header);
			connectionView.addView(view);
			view.setLayoutParams(parent);
			view.invalidate();
		}

		topTitleText.setText(id);
		mainContent.setVisibility(0);
		mainHome.setVisibility(8);
		operatorToolsView.setVisibility(0);
	}

	/**
	 * Runs UserStatusUpdater on a new thread with the current service, which may be null, the peer
	 * and the connection type.
	 */
	void connectToPeer(PeerProfile peer, int connectionType) {
		ServiceHost socketService = getUserService();
		new UserStatusUpdater(this, socketService, peer, connectionType).start();
	}

	/**
	 * Back handling for the share layer (state 7). The history view gets the key first. Otherwise
	 * viewState goes back to the saved previous state when it was 8, 5 or 9, and stays 7 for any
	 * other value. The layer then fades out. The result is always true.
	 */
	private boolean handleMenuKey(KeyEvent event) {
		if (this.shareView != null) {
			boolean handled = this.shareView.dispatchKeyEvent(event);
			if (handled)
				return handled;
		}

		if (previousState == 8)
			viewState = 8;
		if (previousState == 5) {
			viewState = 5;
		}
		if (previousState == 9) {
			viewState = 9;
		}

		hideShareLayer();
		return true;
	}

	final void closeConnection() {
		// The Wi-Fi receiver is unregistered before the close task starts, so connectivity
		// broadcasts no longer reach it during teardown.
		unregisterWifiReceiver();
		new CloseConnectionTask(this).execute(new Void[0]);
	}

	/**
	 * Starts the local client after a hotspot is chosen: it shows the connecting-to-server text
	 * and clears the list selection first. Nothing happens without a user service.
	 */
	final void updateConnState() {
		if (getUserService() != null) {
			connectionStateText.setText(R.string.conn_state_to_server);
			ListView listView = (ListView) findViewById(R.id.list_wifi);
			WifiListAdapter adapter = (WifiListAdapter) listView.getAdapter();
			if (adapter != null)
				adapter.clearSelection();
			getUserService().startLocalClient();
		}
	}

	private void showCameraContent() {
		findViewById(R.id.inc_main_camera_content).setVisibility(0);
	}

	/**
	 * Registers nine receivers, each with its own action filter. Each has an unregister helper
	 * called from onDestroy, and registrations must stay paired with those calls. The Wi-Fi
	 * receiver is handled separately by startWifiScan.
	 */
	private void registerReceivers() {
		this.userInfoReceiver = new UserInfoReceiver(this);
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction("com.dalbemex.socket.client.REFRESH_USER");
		chatFilter.addAction("com.dalbemex.share.notify_userinfo");
		registerReceiver(this.userInfoReceiver, chatFilter);

		this.systemNoticeReceiver = new SystemNoticeReceiver(this);
		IntentFilter setupFilter = new IntentFilter();
		setupFilter
				.addAction("com.dalbemex.socket.client.SETTTING_LOCATION_PROVIDER");
		setupFilter.addAction("com.dalbemex.socket.client.CANNOT_CREATE_SERIALNUMBER");
		setupFilter
				.addAction("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER");
		setupFilter.addAction("com.dalbemex.share.NEED_TO_SET_PWD");

		registerReceiver(this.systemNoticeReceiver, setupFilter);

		this.serviceUserReceiver = new ServiceUserReceiver(this);
		IntentFilter servicenameFilter = new IntentFilter();
		servicenameFilter.addAction("com.dalbemex.share.LOAD_SERVICEUSER_NAME");

		registerReceiver(this.serviceUserReceiver, servicenameFilter);

		this.connectionStateReceiver = new ConnectionStateReceiver(this, this.appContext);
		IntentFilter connStateFilter = new IntentFilter();
		connStateFilter.addAction("com.dalbemex.share.CONNECTION_SERVICE_STATE");
		connStateFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		connStateFilter.addAction("com.dalbemex.share.INTENT_WAIT_SERVER_ACCEPT");
		registerReceiver(this.connectionStateReceiver, connStateFilter);

		this.socketStopReceiver = new SocketStopReceiver(this);
		IntentFilter socketStopFilter = new IntentFilter();
		socketStopFilter.addAction("com.dalbemex.share.INTENT_SOCKETSERVICE_STOP_ACTION");
		registerReceiver(this.socketStopReceiver, socketStopFilter);

		this.friendStateReceiver = new FriendActionReceiver(this);
		IntentFilter friendStateFilter = new IntentFilter();
		friendStateFilter.addAction("com.dalbemex.share.INTENT_FRIEND_ACCEPT_ACTION");
		friendStateFilter.addAction("com.dalbemex.share.INTENT_FRIEND_DELETE_ACTION");
		friendStateFilter.addAction("com.dalbemex.share.INTENT_FRIEND_REJECT_ACTION");
		friendStateFilter.addAction("com.dalbemex.share.INTENT_FRIEND_REQUEST_ACTION");
		registerReceiver(this.friendStateReceiver, friendStateFilter);

		this.receivedReceiver = new ReceivedSuccessReceiver(this);
		IntentFilter receivedSuccessFilter = new IntentFilter();
		receivedSuccessFilter.addAction("com.dalbemex.share.RECEIVED_SUCCESS");
		registerReceiver(this.receivedReceiver, receivedSuccessFilter);

		this.versionReceiver = new VersionNotifyReceiver(this);
		IntentFilter versionFilter = new IntentFilter();
		versionFilter.addAction("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW_OLD");
		versionFilter.addAction("com.dalbemex.share.INTENT_SERVER_VERSION_LOW_OLD");
		versionFilter.addAction("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW");
		versionFilter.addAction("com.dalbemex.share.INTENT_SERVER_VERSION_LOW");
		versionFilter
				.addAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_SUCCESS");
		versionFilter
				.addAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR");
		versionFilter
				.addAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_PROCESSING");
		registerReceiver(this.versionReceiver, versionFilter);

		this.kickUserReceiver = new UserRequestReceiver(this);
		IntentFilter kickFilter = new IntentFilter();
		kickFilter.addAction("com.dalbemex.share.INTENT_REJECT_USER_LOGIN");
		kickFilter.addAction("com.dalbemex.share.INTENT_USER_REQUEST_LOGIN");
		kickFilter.addAction("com.dalbemex.share.INTENT_KICK_USER");
		registerReceiver(this.kickUserReceiver, kickFilter);
	}

	private void loadData() {
		// Starts AppListLoadThread; its work is off the main thread.
		new AppListLoadThread(this).start();
	}

	/**
	 * shareView must already exist. The service reload runs only if loading has not started yet,
	 * so repeated calls do not trigger duplicate loads.
	 */
	private void loadSharePanel() {
		if (!this.shareView.getStartLoad())
			this.shareView.reloadFromService();
	}

	/**
	 * The update manager and the activity share one ActivityUpdateHandler; onDestroy removes its
	 * pending messages 1 and 2 so they are not delivered after the activity is gone.
	 */
	private void initNetworkHelper() {
		UpdateManager manager = new UpdateManager(this);
		this.updateHandler = new ActivityUpdateHandler(this, manager);
		manager.setUpdateHandler(this.updateHandler);
		manager.startUpdateCheckThread();
	}

	/**
	 * Sets the state that initViews and later calls depend on, so it must run first. appContext is
	 * the activity itself, so dialogs built with it get a window. The screen size in pixels sets
	 * slide distances and the fit check in showModePanel.
	 */
	private void initState() {
		this.viewState = 1;
		this.appContext = this;
		this.contentResolver = getContentResolver();
		this.destroyed = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		this.photoManager = new FileBrowser(this.appContext);
		this.messageNotifier = UserInfoManager.getInstance(this.appContext);
		this.shareManager = UserInfoDao.getInstance(this.appContext);
		this.inflater = LayoutInflater.from(this.appContext);
		this.showContactIndex = this.appContext.getResources().getInteger(R.integer.show_contact_index);
	}

	/**
	 * Each unregister helper checks for null and then clears the field, so calling it twice does
	 * not make unregisterReceiver throw IllegalArgumentException for a receiver that is no longer
	 * registered.
	 */
	private void unregisterUserInfoReceiver() {
		if (this.userInfoReceiver != null) {
			unregisterReceiver(this.userInfoReceiver);
			this.userInfoReceiver = null;
		}
	}

	private void unregisterKickReceiver() {
		if (this.kickUserReceiver != null) {
			unregisterReceiver(this.kickUserReceiver);
			this.kickUserReceiver = null;
		}
	}

	private void unregisterVersionReceiver() {
		if (this.versionReceiver != null) {
			unregisterReceiver(this.versionReceiver);
			this.versionReceiver = null;
		}
	}

	private void unregisterReceivedReceiver() {
		if (this.receivedReceiver != null) {
			unregisterReceiver(this.receivedReceiver);
			this.receivedReceiver = null;
		}
	}

	private void unregisterFriendReceiver() {
		if (this.friendStateReceiver != null) {
			// appContext is this activity, so this is the same unregisterReceiver the other
			// helpers use.
			this.appContext.unregisterReceiver(this.friendStateReceiver);
			this.friendStateReceiver = null;
		}
	}

	private void unregisterSocketStopReceiver() {
		if (this.socketStopReceiver != null) {
			unregisterReceiver(this.socketStopReceiver);
			this.socketStopReceiver = null;
		}
	}

	private void unregisterConnectionReceiver() {
		if (this.connectionStateReceiver != null) {
			unregisterReceiver(this.connectionStateReceiver);
			this.connectionStateReceiver = null;
		}
	}

	private void unregisterServiceUserReceiver() {
		if (this.serviceUserReceiver != null) {
			unregisterReceiver(this.serviceUserReceiver);
			this.serviceUserReceiver = null;
		}
	}

	private void unregisterSetupReceiver() {
		if (this.systemNoticeReceiver != null) {
			unregisterReceiver(this.systemNoticeReceiver);
			this.systemNoticeReceiver = null;
		}
	}

	private void unregisterWifiReceiver() {
		if (this.wifiStateReceiver != null) {
			unregisterReceiver(this.wifiStateReceiver);
		}
		// The field is cleared even when nothing was registered, leaving dispatchKeyEvent's Wi-Fi
		// branch to rely on a later startWifiScan.
		this.wifiStateReceiver = null;
	}

	private void startBackgroundTask() {
		// Runs CacheCleaner on its own thread; onDestroy starts it during teardown.
		new CacheCleaner(this).start();
	}

	final void hideSharePanel() {
		// A synthetic back key-up (action 1, key code 4) lets the history view close its own state
		// before the share layer is hidden and the state returns to 8.
		KeyEvent event = new KeyEvent(1, 4);
		if (this.shareView != null) {
			this.shareView.dispatchKeyEvent(event);
		}

		mainContent.setVisibility(0);
		historyIcon.setVisibility(8);
		topShareView.setVisibility(8);
		viewState = 8;
	}

	/**
	 * Exit needs two back presses within 2000 ms. For example, a press at t=10000 shows the toast;
	 * a press at 11500 (1500 ms later) finishes the activity; a press at 12500 instead (2500 ms
	 * later) shows the toast again and restarts the window. The result is always true.
	 */
	private boolean handleBackPress() {
		if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
			Toast.makeText(this.appContext, R.string.exit_string, 0)
					.show();

			this.lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Slides the home screen horizontally by one screen width: forward moves it from 0 to -width
	 * and back from -width to 0. With a 720 px screen, forward ends at -720. The mode panel is
	 * hidden first, and ViewSwapAnimationListener gets the direction and view to swap in once the
	 * slide ends.
	 */
	void animateSlide(int direction, View view) {
		Animation animation = null;
		View mode = findViewById(R.id.inc_view_main_mode);
		if (mode.getVisibility() == 0) {
			mode.setVisibility(8);
		}

		if (direction == slideForward) {
			animation = new TranslateAnimation(0.0F, -this.screenWidth, 0.0F, 0.0F);
		}
		if (direction == slideBack) {
			animation = new TranslateAnimation(-this.screenWidth, 0.0F, 0.0F, 0.0F);
		}
		animation.setDuration(this.animationDuration);
		animation.setAnimationListener(new ViewSwapAnimationListener(this, direction, view));
		mainHome.startAnimation(animation);
	}

	/**
	 * Begins Wi-Fi setup. The Wi-Fi state is saved once per activity. The force flag goes to
	 * ServiceInitThread, the starting/connecting status is shown, and a new Wi-Fi receiver for
	 * connectivity, supplicant, scan-result and local-mode broadcasts is registered on each call.
	 */
	void startWifiScan(boolean force) {
		if (this.wifiStateManager == null) {
			this.wifiStateManager = new WifiStateManager(this);
			this.wifiStateManager.saveWifiState();
		}

		findViewById(R.id.txt_wifi_list_no_item).setVisibility(8);
		findViewById(R.id.txt_wifi_list_search_item).setVisibility(8);

		if (this.workerThread != null) {
			this.workerThread = null;
		}

		this.workerThread = new ServiceInitThread(this, force);
		this.workerThread.start();
		updateWifiState(1, 1);
		this.wifiStateReceiver = new WifiStateReceiver(new HotspotStateListener(this));
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		filter.addAction("android.net.wifi.SCAN_RESULTS");
		filter.addAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
		registerReceiver(this.wifiStateReceiver, filter);
	}

	/**
	 * Slides the incoming content in from the right edge, the mirror of animateSlide: forward goes
	 * from +width to 0 and back from 0 to +width. The invite and about ids move
	 * inviteFriendLayout; every other id, including 0, moves mainContent.
	 */
	final void animateContentSlide(int direction, int viewId) {
		Animation animation = null;
		if (direction == slideForward) {
			animation = new TranslateAnimation(this.screenWidth, 0.0F, 0.0F, 0.0F);
		}
		if (direction == slideBack) {
			animation = new TranslateAnimation(0.0F, this.screenWidth, 0.0F, 0.0F);
		}
		animation.setDuration(this.animationDuration);
		animation
				.setAnimationListener(new TabSwitchAnimationListener(this, direction, viewId));

		if ((viewId == R.id.txt_main_bottom_invite_friend)
				|| (viewId == R.id.txt_main_bottom_about))
			inviteFriendLayout.startAnimation(animation);
		else
			mainContent.startAnimation(animation);
	}

	/**
	 * Marks the scan result at index by its BSSID; an index at or beyond the list size is ignored.
	 * The list must already have a WifiListAdapter, or the cast result is null and getWifiList
	 * fails.
	 */
	void selectWifiItem(int index) {
		WifiListAdapter adapter = (WifiListAdapter) this.wifiListView.getAdapter();
		List list = adapter.getWifiList();
		if (list.size() > index) {
			ScanResult result = (ScanResult) list.get(index);
			adapter.setSelectedBssid(result.BSSID);
		}
	}

	/**
	 * Picks the status text for the current network. With the access point on, wifistate 1 shows
	 * server starting and 2 server started. On an active Wi-Fi network (type 1), connstate 1 shows
	 * connecting, 2 connected, and 3 disconnected plus a red warning. Another active network type
	 * shows the generic network text. With no active network, nothing changes.
	 */
	final void updateWifiState(int wifistate, int connstate) {
		ConnectivityManager manager = (ConnectivityManager) this.appContext
				.getSystemService("connectivity");
		WifiManager wifiManager = (WifiManager) this.appContext
				.getSystemService("wifi");
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (WifiHelper.isWifiApEnabled(wifiManager)) {
			if (wifistate == 1)
				showInfo(R.string.network_info_iamap_serverstarting,
						R.color.white);
			else if (wifistate == 2)
				showInfo(R.string.network_info_iamap_serverstarted,
						R.color.white);
		} else if ((network != null) && (network.isAvailable())) {
			if (network.getType() == 1) {
				wifiManager.getConnectionInfo();
				if (connstate == 1)
					connectionStateText.setText(this.appContext
							.getString(R.string.network_info_wifi_connecting));
				else if (connstate == 3) {
					connectionStateText.setText(this.appContext
							.getString(R.string.network_info_wifi_disconnected));

					showWarning(R.string.not_conn_wifihot,
							R.color.conn_state_red);
				} else if (connstate == 2) {
					connectionStateText.setText(this.appContext
							.getString(R.string.network_info_wifi_connected));
				}
			} else {
				connectionStateText.setText(this.appContext
						.getString(R.string.network_info));
			}
		}
	}

	/**
	 * Slides the operation panel by the edit panel's height: down for panelShow, up for panelHide,
	 * after a 100 ms delay. The bottom tools move only on show. OperationPanelAnimListener
	 * receives the state to finish the layout change.
	 */
	private void animateEditPanel(int state) {
		TranslateAnimation animation = null;

		if (state == panelShow)
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, userInfoEditLayout.getHeight());

		if (state == panelHide)
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -userInfoEditLayout.getHeight());

		animation.setDuration(animationDuration);
		animation
				.setAnimationListener(new OperationPanelAnimListener(this, state));
		animation.setStartOffset(100L);

		if (state == panelShow)
			findViewById(R.id.layout_main_bottom_tools).startAnimation(
					animation);
		findViewById(R.id.layout_main_operation).startAnimation(animation);
	}

	/**
	 * Dims both hotspot buttons to 50% and keeps them there with fillAfter, or brings them back
	 * from 50% to full; the fade-in has no fillAfter, so the buttons end at normal alpha. One
	 * animation object drives both buttons, so they move in step.
	 */
	private void dimSetupButtons(int state) {
		AlphaAnimation animation = null;
		if (state == fadeOut) {
			animation = new AlphaAnimation(1.0F, 0.5F);
			animation.setFillAfter(true);
		}
		if (state == fadeIn) {
			animation = new AlphaAnimation(0.5F, 1.0F);
		}
		animation.setDuration(this.animationDuration);
		findViewById(R.id.rlayout_setup_create_wifihot).startAnimation(animation);
		findViewById(R.id.rlayout_setup_conn_wifihot).startAnimation(animation);
	}

	/**
	 * 300 ms fade of the mode content panel; ViewHideAnimationListener gets the state so the
	 * visibility can be switched after the fade.
	 */
	private void animateModePanel(int state) {
		AlphaAnimation animation = null;
		if (state == fadeOut) {
			animation = new AlphaAnimation(1.0F, 0.0F);
		}
		if (state == fadeIn) {
			animation = new AlphaAnimation(0.0F, 1.0F);
		}
		animation.setDuration(300L);
		animation.setAnimationListener(new ViewHideAnimationListener(this, state));

		findViewById(R.id.layout_main_mode_content_view).startAnimation(animation);
	}

	/**
	 * Marks one bottom tab: 0 the phone tab, 1 the around tab, any other value the received tab.
	 * The selected tab gets its selected icon, white text and the highlight background; the other
	 * two get their plain icons, select_color text and no background.
	 */
	private void setBottomTab(int position) {
		Resources resources = this.appContext.getResources();

		if (position == 0) {
			this.aroundTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_around, 0, 0, 0);
			this.aroundTabText.setTextColor(resources.getColor(R.color.select_color));
			this.receivedTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_received, 0, 0, 0);
			this.receivedTabText.setTextColor(resources.getColor(R.color.select_color));

			this.phoneTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_phone_selected, 0, 0, 0);
			this.phoneTabText.setTextColor(resources.getColor(R.color.white));

			this.receivedTab.setBackgroundResource(0);
			this.phoneTab.setBackgroundResource(R.drawable.main_bottom_selectt);
			this.aroundTab.setBackgroundResource(0);
		} else if (position == 1) {
			this.aroundTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_around_selected, 0, 0, 0);
			this.aroundTabText.setTextColor(resources.getColor(R.color.white));

			this.phoneTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_main_bottom_phone,
					0, 0, 0);
			this.phoneTabText.setTextColor(resources.getColor(R.color.select_color));

			this.receivedTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_received, 0, 0, 0);
			this.receivedTabText.setTextColor(resources.getColor(R.color.select_color));

			this.receivedTab.setBackgroundResource(0);
			this.phoneTab.setBackgroundResource(0);
			this.aroundTab.setBackgroundResource(R.drawable.main_bottom_selectt);
		} else {
			this.aroundTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_around, 0, 0, 0);
			this.aroundTabText.setTextColor(resources.getColor(R.color.select_color));

			this.receivedTabText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_main_bottom_received_selected, 0, 0, 0);
			this.receivedTabText.setTextColor(resources.getColor(R.color.white));

			this.phoneTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_main_bottom_phone,
					0, 0, 0);
			this.phoneTabText.setTextColor(resources.getColor(R.color.select_color));

			this.receivedTab.setBackgroundResource(R.drawable.main_bottom_selectt);
			this.phoneTab.setBackgroundResource(0);
			this.aroundTab.setBackgroundResource(0);
		}
	}

	@Override
	public void showInfo(int resId, int colorResId) {
		// Colour and text of the connection status line; unlike showWarning, it does not depend on
		// visibility.
		this.connectionStateText.setTextColor(getResources().getColor(colorResId));
		this.connectionStateText.setText(resId);
	}

	@Override
	public void requestFriend(long userId) {
		// Loads the user on UserLoaderThread rather than on the main thread.
		new UserLoaderThread(this, userId).start();
	}

	/**
	 * Shows "<serial> + receive_success" as a toast and sets the received badge to the list size
	 * plus one. When the list does not exist yet, it is only built and the badge is left
	 * unchanged.
	 */
	@Override
	public void onUserUpdate(long mAccountId, String mClientSerialNumber) {
		String userName = mClientSerialNumber;

		Toast.makeText(
				this.appContext,
				new StringBuilder(String.valueOf(userName))
						.append(this.appContext.getResources().getString(R.string.receive_success))
						.toString(), 0).show();

		if (this.receivedView == null) {
			this.receivedView = new ContentListLayout(this.appContext);
			this.receivedView.initView();
		} else {
			setReceivedCount(this.receivedView.items.size() + 1);
		}
	}

	/**
	 * Handles a user change and then refreshes the around badge with the number of peers whose
	 * friend flag is 1. For example, three peers with flags 1, 0, 1 give "2". The badge is shown
	 * even when the count is 0. Nothing beyond the toast happens without a user service.
	 */
	@Override
	public void onNotifyReceived(Intent intent) {
		handleUserChange(intent);

		if (getUserService() != null) {
			if (this.aroundView == null) {
				this.aroundView = new SharePanelView(this.appContext);
				this.aroundView.setActivity(this);
			}
			int onLineCount = 0;
			List<PeerProfile> aroundPeers = (List<PeerProfile>) getUserService().getUsers();
			for (PeerProfile aroundPeer : aroundPeers) {
				if (aroundPeer.friend == 1)
					onLineCount += 1;
			}
			TextView text_around_friend = (TextView) findViewById(R.id.text_around_friend);
			text_around_friend.setText(new StringBuilder(String.valueOf(onLineCount))
					.toString());
			text_around_friend.setVisibility(0);
		}
	}

	/**
	 * Flies a thumbnail from its list position to the share icon. The image starts at the given
	 * offsets adjusted by the icon's padding, and the previous flying image is removed. It then
	 * moves by the icon's screen location minus the start over 400 ms, and ShowBitmapAnimListener
	 * runs at the end.
	 */
	public void animateFlyingImage(Bitmap bitmap, String type, int startPadddingX,
			int startPadddingY, int measuredWidth, int measuredHeight, String category) {
		this.flyingImage = new ImageView(this.appContext);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				measuredWidth, measuredHeight);
		param.setMargins(shareIcon.getPaddingLeft() + startPadddingX, startPadddingY
				- shareIcon.getPaddingTop() - this.paddingOffset, 0, 0);
		this.flyingImage.setLayoutParams(param);
		this.flyingImage.setImageBitmap(bitmap);
		if (this.previousFlyingImage != null)
			this.mainContent.removeView(this.previousFlyingImage);
		this.previousFlyingImage = this.flyingImage;
		this.mainContent.addView(this.flyingImage);
		int[] shareIconLocation = new int[2];
		shareIcon.getLocationOnScreen(shareIconLocation);
		TranslateAnimation shareIconLocation_move = null;
		// The category is compared with localized string resources, so callers must pass the
		// translated label. These three categories get an extra correction of the icon padding
		// plus twice paddingOffset: with the icon at x=600, start 100, padding 4 and offset 5, dx
		// is 600-100-4-10 = 486 instead of 500.
		if ((category.equals(getResources().getString(R.string.picture)))
				|| (category.equals(getResources().getString(R.string.video)))
				|| (category.equals(getResources().getString(R.string.file)))) {

			shareIconLocation_move = new TranslateAnimation(0.0F, shareIconLocation[0]
					- startPadddingX - shareIcon.getPaddingLeft() - this.paddingOffset * 2,
					0.0F, -(startPadddingY - shareIconLocation[1]
							+ shareIcon.getPaddingTop() + this.paddingOffset * 2));
		} else {
			shareIconLocation_move = new TranslateAnimation(0.0F, shareIconLocation[0]
					- startPadddingX, 0.0F, -(startPadddingY - shareIconLocation[1]));
		}
		shareIconLocation_move.setDuration(400L);
		shareIconLocation_move
				.setAnimationListener(new ShowBitmapAnimListener(this, bitmap, type));
		flyingImage.startAnimation(shareIconLocation_move);
	}

	/**
	 * Places the mode panel under its anchor view. The lowest point it needs is the anchor top
	 * plus the info button height, the panel height and 4 px. For example, with screenHeight 1280,
	 * anchor at 1100, button 60 and panel 200, the total is 1364, so the header moves up by
	 * 200/2+10 = 110 px and LayoutMarginAnimationListener positions the panel. Otherwise the panel
	 * is placed 7 px above the anchor top and shown at once.
	 */
	public void showModePanel(View view, int duration) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LinearLayout.LayoutParams lbaram = new LinearLayout.LayoutParams(-2,
				-2);
		int y = location[1]
				+ findViewById(R.id.img_main_mode_local_information).getHeight()
				+ findViewById(R.id.layout_main_mode_content_view).getHeight() + 4;
		// not enough room below the anchor: shift the header up first
		if (y >= this.screenHeight) {
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
					0.0F, -findViewById(R.id.layout_main_mode_content_view)
							.getHeight() / 2 - 10);
			animation.setDuration(duration);
			animation.setFillAfter(true);
			animation
					.setAnimationListener(new LayoutMarginAnimationListener(this, lbaram,
							location));

			this.operationLayout.startAnimation(animation);
			findViewById(R.id.text_main_title).startAnimation(animation);
			findViewById(R.id.main_head_userinfo).startAnimation(animation);
			this.modePanelShifted = true;
		} else {
			lbaram.setMargins(0, location[1] - 7, 0, 5);
			findViewById(R.id.layout_main_mode_content_view)
					.setLayoutParams(lbaram);
			findViewById(R.id.inc_view_main_mode).setVisibility(0);
		}
		if (this.animationEnabled)
			animateModePanel(fadeIn);
	}

	@Override
	protected void onUserServiceBound(ServiceHost socketService) {
		// The share panel may be built here if the service binds before any tab was opened; it
		// then receives the service either way.
		if (this.aroundView == null) {
			this.aroundView = new SharePanelView(this.appContext);
			this.aroundView.setActivity(this);
		}
		this.aroundView.setSocketService(socketService);
	}

	@Override
	public void deleteFriend(Long friendId) {
		// Friend removal, acceptance and rejection each run their own loader thread with the id.
		new UserInfoLoaderMsg15(this, friendId).start();
	}

	/**
	 * Hands a downloaded APK file to the system installer. The download bar is set to 100, the
	 * share layer is hidden, any connection is closed and home is shown first. Flag 268435456 is
	 * FLAG_ACTIVITY_NEW_TASK. The dialog is dismissed after the installer is launched.
	 */
	public void installApk(String apk) {
		if (this.downloadDialog != null) {
			this.downloadDialog.setProgress(100);
		}

		hideSharePanel();
		if (getUserService() != null) {
			closeConnection();
		}
		showHomeView();
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(268435456);
		intent.setDataAndType(Uri.parse("file://" + apk), "application/vnd.android.package-archive");
		startActivity(intent);

		if (this.downloadDialog != null)
			this.downloadDialog.dismiss();
	}

	/**
	 * Non-cancelable with a single exit button; ConfirmDialogListener receives isForced. A null
	 * message leaves only the title.
	 */
	public void showExitConfirm(String msg, boolean isForced) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.appContext);
		alert.setTitle(R.string.prompt);
		alert.setCancelable(false);
		if (msg != null) {
			alert.setMessage(msg);
		}
		alert.setPositiveButton(R.string.sour_exit, new ConfirmDialogListener(this, isForced));
		alert.create().show();
	}

	public void setDownloadProgress(int downloadCount) {
		// Values of 100 or more are ignored, so the bar only reaches 100 through installApk.
		if ((this.downloadDialog != null) && (downloadCount < 100))
			this.downloadDialog.setProgress(downloadCount);
	}

	/**
	 * Acts only while connectionView is visible. resId 0 changes just the colour. The connection
	 * tools bar is revealed once, by showing it and sliding the container down by the bar's
	 * height; while the bar is already visible, no animation runs. refreshConnection is the
	 * reverse.
	 */
	@Override
	public void showWarning(int resId, int colorResId) {
		if (connectionView.getVisibility() == 0) {
			this.connectionStateText.setTextColor(getResources().getColor(colorResId));
			if (resId != 0)
				this.connectionStateText.setText(resId);
			if (connectionToolsLayout.getVisibility() == 8) {
				connectionToolsLayout.setVisibility(0);
				TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
						0.0F, connectionToolsLayout.getHeight());
				animation.setDuration(500L);
				animation
						.setAnimationListener(new BottomBarAnimListener(this));
				connectionView.startAnimation(animation);
			}
		}
	}

	@Override
	public void onNotifyCleared(Intent intent) {
		// Forwarded only when the history view exists.
		if (this.shareView != null)
			this.shareView.onNotifyCleared(intent);
	}

	@Override
	public void acceptFriend(Long userId) {
		new UserInfoLoaderMsg12(this, userId).start();
	}

	/**
	 * Non-cancelable; its only button is handled by DisconnectDialogClickListener.
	 */
	public void showErrorDialog(String err) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.appContext);
		alert.setTitle(R.string.prompt);
		alert.setMessage(err);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.sour, new DisconnectDialogClickListener(this));
		alert.create().show();
	}

	/**
	 * Download prompt: the download button goes to StopServiceClickListener with isForced, cancel
	 * to DismissListener. The dialog cannot be dismissed by back.
	 */
	public void showDownloadDialog(String msg, boolean isForced) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.appContext);
		alert.setTitle(R.string.prompt);
		alert.setCancelable(false);
		if (msg != null) {
			alert.setMessage(msg);
		}
		alert.setPositiveButton(R.string.downlaod,
				new StopServiceClickListener(this, isForced));

		alert.setNegativeButton(R.string.cancel,
				new DismissListener(this));
		alert.create().show();
	}

	/**
	 * Zero or a negative count hides the badge; any positive count shows it.
	 */
	public void setReceivedCount(int count) {
		TextView text_received = (TextView) findViewById(R.id.text_received);
		text_received.setText(new StringBuilder(String.valueOf(count)).toString());
		if (count > 0)
			text_received.setVisibility(0);
		else
			text_received.setVisibility(8);
	}

	@Override
	public void rejectFriend(Long userId) {
		new UserInfoLoaderMsg13(this, userId).start();
	}

	public void showPromptDialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.appContext);
		alert.setTitle(R.string.prompt);
		alert.setMessage(msg);
		alert.setPositiveButton(R.string.sour, new DismissListener(this));
		alert.create().show();
	}

	/**
	 * Asks the host whether to admit a client. The client is looked up by serial in
	 * SessionRegistry; a null tag or unknown client shows nothing. The default head is replaced by
	 * the client's photo bytes when present, and both buttons' listeners receive the serial.
	 */
	public void showJoinRequest(String clientTag) {
		if (clientTag != null) {
			PeerProfile userInfo = SessionRegistry
					.getClientInfoBySerial(clientTag);
			if (userInfo != null) {
				View v = this.inflater.inflate(R.layout.view_request_content, null);
				TextView name = (TextView) v
						.findViewById(R.id.txt_request_name);
				ImageView logo = (ImageView) v
						.findViewById(R.id.img_request_head);
				name.setText(userInfo.nickName);
				logo.setImageResource(R.drawable.default_head);
				if (userInfo.photo != null) {
					logo.setImageBitmap(BitmapUtils.byteArrayToBitmap(userInfo.photo));
				}
				new AlertDialog.Builder(this.appContext).setView(v)
						.setTitle(R.string.join_request)
						.setPositiveButton(R.string.success, new AcceptLoginListener(this, clientTag))
						.setNegativeButton(R.string.refuse,
								new RejectLoginListener(this, clientTag)).create().show();
			}
		}
	}

	/**
	 * Handles only back key-down; every other event, including back key-up, goes to the
	 * superclass. Back closes the topmost layer in priority order: tip overlays, the history
	 * popup, the Wi-Fi picker, the open Wi-Fi list, then the screen for viewState, then the main
	 * content and home screen. Each step consumes the key, so a single press closes one layer.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		if ((event.getKeyCode() == 4) && (event.getAction() == 0)) {
			if ((this.aroundTipView != null) && (this.aroundTipView.getVisibility() == 0)) {
				this.aroundTipView.setVisibility(8);
				consumed = true;
			} else if ((this.historyTipView != null) && (this.historyTipView.getVisibility() == 0)) {
				this.historyTipView.setVisibility(8);
				consumed = true;
			} else if ((this.receivedTipView != null) && (this.receivedTipView.getVisibility() == 0)) {
				this.receivedTipView.setVisibility(8);
				consumed = true;
			} else if ((this.shareTipView != null) && (this.shareTipView.getVisibility() == 0)) {
				this.shareTipView.setVisibility(8);
				consumed = true;
			} else if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
				this.popupWindow.dismiss();
				this.popupWindow = null;
				consumed = true;
			} else if (this.selectingWifi) {
				wifiListLayout.setVisibility(8);
				this.selectingWifi = false;
				// Dropping the pending scan result stops a hotspot choice from being acted on
				// after the picker is closed.
				this.wifiStateReceiver.setPendingResult((ScanResult) null);

				consumed = true;
			} else if (wifiListLayout.getVisibility() == 0) {
				wifiListLayout.setVisibility(8);
				ListView ap_ListView = (ListView) findViewById(R.id.list_wifi);
				WifiListAdapter adapter = (WifiListAdapter) ap_ListView.getAdapter();
				// Reached only when the list is visible without a selection in progress; it
				// expects an adapter to be set.
				adapter.clearSelection();
				consumed = true;
			} else if (this.viewState == 4) {
				if (this.inviteView != null) {
					consumed = this.inviteView.dispatchKeyEvent(event);
				}
				if (consumed) {
					consumed = true;
				} else {
					clearSelection();
					showHomeView();
					consumed = true;
				}
			} else if (this.viewState == 3) {
				if (this.aboutView != null) {
					consumed = this.aboutView.dispatchKeyEvent(event);
				}
				if (consumed) {
					consumed = true;
				} else {
					showHomeView();
					consumed = true;
				}
			} else if (this.viewState == 5) {
				if (this.aroundView != null) {
					consumed = this.aroundView.dispatchKeyEvent(event);
				}
				if (!consumed) {
					showExitDialog();
					consumed = true;
				}
			} else if (this.viewState == 9) {
				// receivedView is not null-checked here; state 9 is only entered after it is
				// built.
				consumed = this.receivedView.dispatchKeyEvent(event);
				if (!consumed) {
					if (!this.receivedFromTab) {
						clearSelection();
						showHomeView();
					} else {
						showExitDialog();
					}
					consumed = true;
				}
			} else if (this.viewState == 7) {
				consumed = handleMenuKey(event);
			} else if (mainContent.getVisibility() == 0) {
				if (this.localPanel != null) {
					if (findViewById(R.id.inc_main_camera_content).getVisibility() == 0) {
						this.findViewById(R.id.inc_main_camera_content).setVisibility(8);
						this.capturedImage = null;
						consumed = true;
					} else {
						consumed = this.localPanel.dispatchKeyEvent(event);
						if (!consumed) {
							showExitDialog();
							consumed = true;
						}
					}
				} else
					consumed = true;
			} else {
				if (this.mainHome.getVisibility() == 0) {
					if (this.modeView.getVisibility() == 0) {
						// Undoes the header shift from showModePanel, moving it down from half the
						// panel height plus 10 px back to 0.
						if (this.modePanelShifted) {
							TranslateAnimation animation = new TranslateAnimation(
									0.0F, 0.0F,
									-findViewById(
											R.id.layout_main_mode_content_view)
											.getHeight()
											/ 2 - 10, 0.0F);
							animation.setDuration(250L);
							this.operationLayout.startAnimation(animation);
							findViewById(R.id.text_main_title).startAnimation(
									animation);
							findViewById(R.id.main_head_userinfo)
									.startAnimation(animation);
							this.modePanelShifted = false;
						}
						// With animations off, the mode panel is not faded here and control falls
						// through to the exit checks below.
						if (this.animationEnabled) {
							animateModePanel(fadeOut);
							return true;
						}
					} else if (findViewById(R.id.img_userinfo_save)
							.getVisibility() == 0) {
						this.editUserInfoButton.setVisibility(0);
						findViewById(R.id.img_userinfo_save).setVisibility(8);
						saveUserInfo();
						return true;
					}
				}
				// On home (state 1), back uses the two-press exit; in any other state it opens the
				// exit dialog, hides the share overlay and re-enables animations.
				if (this.viewState != 1) {
					showExitDialog();
					this.topShareView.setVisibility(8);
					this.historyIcon.setVisibility(8);
					this.animationEnabled = true;
					consumed = true;
				} else {
					consumed = handleBackPress();
				}
			}
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}

	/**
	 * count must not be null, since equals is called on it. "0" and the string "null" both hide
	 * the counter.
	 */
	public void setTopCount(String count) {
		if ((count.equals("0")) || (count.equals("null"))) {
			this.topCountText.setVisibility(8);
		} else {
			this.topCountText.setVisibility(0);
			this.topCountText.setText(count);
		}
	}

	public int getHeaderHeight() {
		// Returns 0 without a header, and also before layout, when getHeight is still 0.
		return this.headerView != null ? this.headerView.getHeight() : 0;
	}

	public void setSmsCount(String count) {
		this.smsSelectCountText.setText(count);
	}

	public int getOperatorToolsHeight() {
		return this.operatorToolsView != null ? this.operatorToolsView.getHeight() : 0;
	}

	public void showConfirmDialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.appContext);
		alert.setTitle(R.string.prompt);
		alert.setCancelable(false);
		if (msg != null) {
			alert.setMessage(msg);
		}
		alert.setPositiveButton(R.string.sour, new ConfirmDialogListener(this, false));
		alert.create().show();
	}

	/**
	 * Counts the tools bar height only while it is visible.
	 */
	public int getConnToolsHeight() {
		return this.connectionToolsLayout.getVisibility() == 0 ? this.connectionToolsLayout.getHeight() : 0;
	}

	/**
	 * Stores the installed version code when it is higher than the saved one. It shows
	 * NewProWelcomeView only if the per-version flag "WELCOME_NEW_PRO_VIEW"+code is true and the
	 * version went up; otherwise DelayedMessageThread runs. For example, saved 5 and installed 6
	 * with WELCOME_NEW_PRO_VIEW6 true shows the view. Any error is printed and the welcome is
	 * skipped.
	 */
	public void showUpgradeWelcome() {
		try {
			int version = PrefsHelper.getSavedVersionCode(this.appContext);

			int cur_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (cur_version > version) {
				PrefsHelper.setSavedVersionCode(this.appContext, cur_version);
			}

			if ((PrefsHelper.getShareBoolean(this.appContext, "WELCOME_NEW_PRO_VIEW" + cur_version))
					&& (cur_version > version)) {
				this.welcomeView = new NewProWelcomeView(this);
				this.welcomeView.showNewProView();
				RelativeLayout rlayout_main = (RelativeLayout) findViewById(R.id.rlayout_main);

				rlayout_main.addView(this.welcomeView);
			} else {
				new DelayedMessageThread(this).start();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Does nothing when no closing dialog exists, so home is shown only once per closing.
	 */
	public void dismissClosingDialog() {
		if (this.closingDialog != null) {
			this.closingDialog.dismiss();
			this.closingDialog = null;
			showHomeView();
		}
	}

	/**
	 * Pulses the share count to 120% around its own centre (pivot type 1 is RELATIVE_TO_SELF at
	 * 0.5, 0.5) over 100 ms; ScaleAnimationListener handles the end.
	 */
	public void animateShareCount() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, 1, 0.5F,
				1, 0.5F);

		scaleAnimation.setDuration(100L);
		scaleAnimation.setAnimationListener(new ScaleAnimationListener(this));
		shareCountLayout.startAnimation(scaleAnimation);
	}

	/**
	 * Plays only when the hint is INVISIBLE (4) and has not played before. It shakes 15 px
	 * sideways; repeat count 5 with mode 2 (REVERSE) gives six 200 ms passes, 1200 ms in all.
	 * FadeInListener receives the hint view.
	 */
	public void animateOperatorHint() {
		View hint = findViewById(R.id.txt_main_header_operator);
		if ((hint.getVisibility() != 4) || (this.operatorHintShown))
			return;
		this.operatorHintShown = true;
		TranslateAnimation animation = new TranslateAnimation(0.0F, 15.0F, 0.0F, 0.0F);
		animation.setDuration(200L);
		animation.setRepeatCount(5);
		animation.setRepeatMode(2);
		animation.setFillAfter(true);
		animation.setAnimationListener(new FadeInListener(this, hint));
		hint.startAnimation(animation);
	}

	@Override
	protected void onUserServiceDisconnected() {
	}

	public void showHistoryIcon() {
		// Grows the history icon from nothing, anchored at its top-right corner (relative pivot
		// 1.0, 0.0).
		ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 0.0F);
		animation.setDuration(animationDuration);
		animation.setAnimationListener(new ContentFadeInAnimationListener(this));
		historyIcon.startAnimation(animation);
	}

	/**
	 * Fades the share layer out; ContentScaleOutAnimationListener carries out the change once the
	 * fade ends.
	 */
	public void hideShareLayer() {
		AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(animationDuration);
		animation.setAnimationListener(new ContentScaleOutAnimationListener(this));
		topShareView.startAnimation(animation);
	}

	/**
	 * Only RESULT_OK (-1) results are handled. 13 opens the camera overlay, saves the photo and
	 * starts the image query. 3021 takes the profile photo from the "data" bitmap or, if that is
	 * missing, reads it from the returned URI. 3023 saves a picked photo from either source. super
	 * is called for every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1) {
			switch (requestCode) {
			case 13:
				showCameraContent();
				saveCameraPhoto(data);
				runImageQuery();
				break;
			case 3021:
				try {
					userPhoto = (Bitmap) data.getParcelableExtra("data");
					if (userPhoto == null) {
						Uri uri = data.getData();
						// The stream is read into photoBytes and decoded; any failure, including a
						// null URI, is caught and only printed.
						photoBytes = photoManager.readBytes(contentResolver.openInputStream(Uri.parse(uri.toString())));
						userPhoto = BitmapUtils.byteArrayToBitmap(photoBytes);
					}
					if (userPhoto != null) {
						operatorPhotoView.setBackgroundDrawable(new BitmapDrawable(userPhoto));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case 3023: {
				Bitmap picked = (Bitmap) data.getParcelableExtra("data");
				if (picked != null) {
					photoManager.savePickedPhoto(picked);
					break;
				}
				photoManager.savePickedPhoto(data.getData());
				break;
			}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Click routing for every view bound in initViews, chosen by view id.
	 */
	@Override
	public void onClick(View viewClick) {
		switch (viewClick.getId()) {
		case R.id.txt_send_photo: {
			// The captured image may still be loading, so the user is told to wait instead of
			// sending nothing.
			if (this.capturedImage == null) {
				Toast.makeText(this.appContext, R.string.creating_pic, 0).show();
				break;
			}
			PictureMessage pictureMessage = new PictureMessage();
			pictureMessage.setMediaId(this.capturedImage.getId());
			pictureMessage.setPath(this.capturedImage.getFilePath());
			pictureMessage.setFilePath(this.capturedImage.getFilePath());
			pictureMessage.setFileName(this.capturedImage.getDisplayName());
			pictureMessage.setFileSize(this.capturedImage.getFileSize());

			// The picture is sent as a broadcast carrying the PictureMessage in "sendObj";
			// afterwards the overlay closes and the image is cleared so it cannot be sent twice.
			Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
			intent.putExtra("sendObj", pictureMessage);
			this.appContext.sendBroadcast(intent);
			findViewById(R.id.inc_main_camera_content).setVisibility(8);
			Toast.makeText(this.appContext, R.string.is_shared, 0).show();

			this.capturedImage = null;
			break;
		}
		case R.id.inc_view_main_mode:
			// Tapping the open mode overlay closes it the same way the back key does.
			if (this.modePanelShifted) {
				TranslateAnimation animation = new TranslateAnimation(0.0F,
						0.0F,
						-findViewById(R.id.layout_main_mode_content_view)
								.getHeight() / 2 - 10, 0.0F);
				animation.setDuration(250L);
				this.operationLayout.startAnimation(animation);
				findViewById(R.id.text_main_title).startAnimation(animation);
				findViewById(R.id.main_head_userinfo)
						.startAnimation(animation);
				this.modePanelShifted = false;
			}
			if (this.animationEnabled)
				animateModePanel(fadeOut);
			break;
		case R.id.img_main_userinfo_operatorphoto:
			// The photo picker opens only in edit mode, when the edit button is hidden.
			if (this.editUserInfoButton.getVisibility() != 0) {
				showOperatorPicker();
			}
			break;
		case R.id.img_main_userinfo_taskphoto:
			this.photoManager.takePhoto();
			break;
		case R.id.img_userinfo_edit:
			this.editUserInfoButton.setVisibility(8);
			findViewById(R.id.img_userinfo_save).setVisibility(0);
			enterEditMode();
			break;
		case R.id.img_userinfo_save:
			this.editUserInfoButton.setVisibility(0);
			findViewById(R.id.img_userinfo_save).setVisibility(8);
			saveUserInfo();
			break;
		case R.id.layout_main_userinfo_man:
			// The two sex checkboxes are kept mutually exclusive by these two cases.
			this.maleCheckBox.setChecked(true);
			this.femaleCheckBox.setChecked(false);
			break;
		case R.id.layout_main_userinfo_women:
			this.maleCheckBox.setChecked(false);
			this.femaleCheckBox.setChecked(true);
			break;
		case R.id.rlayout_setup_create_wifihot:
			showCreateHotspot();
			EventReporter.reportEvent(this.appContext, "CreateHotspot", null);
			break;
		case R.id.rlayout_setup_conn_wifihot:
			showConnectHotspot();
			EventReporter.reportEvent(this.appContext, "ConnHotspot", null);
			break;
		case R.id.img_main_mode_local_information:
			showModePanel(viewClick, 250);
			break;
		case R.id.txt_main_bottom_invite_friend:
			// Opens the invite screen (state 4); back from it returns home through showHomeView.
			this.viewState = 4;
			TextView titlePrompt = (TextView) findViewById(R.id.txt_sms_or_about_main_top_title);
			titlePrompt.setText(R.string.msg_invite);
			this.smsSelectCountText.setVisibility(0);
			this.leftHome = true;
			if (this.animationEnabled) {
				animateSlide(slideForward, this.inviteFriendLayout);
				animateContentSlide(slideForward, R.id.txt_main_bottom_invite_friend);
			}
			EventReporter.reportSms(this);
			break;
		case R.id.txt_main_bottom_invite_received:
			// Opened from the home entry rather than the tab, so back in state 9 returns home.
			this.receivedFromTab = false;
			this.leftHome = true;
			this.viewState = 9;
			this.operatorToolsView.setVisibility(8);
			findViewById(R.id.layout_main_top_to_shareview).setVisibility(4);
			animateSlide(slideForward, this.connectionView);
			animateContentSlide(slideForward, R.id.txt_main_bottom_invite_received);
			EventReporter.reportMyDownload(this, false);
			break;
		case R.id.txt_main_bottom_about:
			this.viewState = 3;
			TextView aboutTitlePrompt = (TextView) findViewById(R.id.txt_sms_or_about_main_top_title);
			aboutTitlePrompt.setText(R.string.about);
			this.smsSelectCountText.setVisibility(8);
			if (this.aboutView == null) {
				this.aboutView = new AboutView(this.appContext);
				this.aboutView.initView(this);
			}
			if (this.animationEnabled) {
				animateSlide(slideForward, this.inviteFriendLayout);
				animateContentSlide(slideForward, R.id.txt_main_bottom_about);
			}
			break;
		case R.id.img_main_top_sms_operator_back_home:
			// Each on-screen back arrow sends a synthetic back key-down (action 0, code 4) so it
			// follows exactly the same path as the hardware key.
			dispatchKeyEvent(new KeyEvent(0, 4));
			break;
		case R.id.txt_send_back:
			findViewById(R.id.inc_main_camera_content).setVisibility(8);
			this.capturedImage = null;
			break;
		case R.id.img_main_bottom_phone:
			this.viewState = 8;
			this.mainHome.setVisibility(8);
			this.mainContent.setVisibility(0);
			showLocalPanel();
			setBottomTab(0);
			this.topTitleText.setText(R.string.my_phone);
			break;
		case R.id.img_main_bottom_around:
			this.viewState = 5;
			showAroundMode();
			break;
		case R.id.img_main_bottom_received:
			this.leftHome = true;
			this.receivedFromTab = true;
			showReceivedMode();
			EventReporter.reportMyDownload(this, true);
			break;
		case R.id.img_main_top_operator_back_home:
			dispatchKeyEvent(new KeyEvent(0, 4));
			break;
		case R.id.layout_main_top_to_shareview:
			// Remembers the screen to return to before entering the share layer (state 7). The
			// history view is built on first use; otherwise its running loaders are stopped.
			this.previousState = this.viewState;
			this.historyIcon.setVisibility(0);
			if (this.shareView == null) {
				this.shareView = new HistoryListLayout(this.appContext);
				this.shareView.initViews();
				this.shareView.setContextParams(this);
				loadSharePanel();
			} else {
				this.shareView.stopLoaders();
			}
			if (this.animationEnabled)
				showHistoryIcon();
			this.viewState = 7;
			break;
		case R.id.img_main_share_operator_back_home:
			dispatchKeyEvent(new KeyEvent(0, 4));
			break;
		case R.id.layout_main_top_history_type:
			// Forces the type header visible before toggling the category menu anchored to it.
			findViewById(R.id.layout_main_top_history_type).setVisibility(0);
			showHistoryMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: the layout must exist before initState and initViews, and the views must
	 * exist before user info is loaded into them. Receivers are then registered and the update
	 * check, data load and welcome screens started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initState();
		initViews();
		this.messageNotifier.loadUserInfo(handler);
		registerReceivers();
		ImageMemoryCache.clear();
		initNetworkHelper();
		loadData();
		showFirstRunOrUpgrade();
	}

	/**
	 * Id 1002 builds a non-cancelable horizontal bar with a 0 to 100 range and stores it so the
	 * progress methods can update it; any other id has no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return null;
		case 1002:

			downloadDialog = new ProgressDialog(this);
			downloadDialog.setMax(100);
			downloadDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			downloadDialog.setTitle(R.string.download_pro);
			downloadDialog.setCancelable(false);
			return downloadDialog;
		}

	}

	@Override
	protected void onDestroy() {
		// The destroyed flag is set first so code that checks it stops touching the views during
		// teardown.
		this.destroyed = true;
		if (this.updateHandler != null) {
			this.updateHandler.removeMessages(1);
			this.updateHandler.removeMessages(2);
		}

		this.exitDialogBuilder = null;

		if (this.friendStateReceiver != null) {
			unregisterFriendReceiver();
			this.friendStateReceiver = null;
		}

		if (this.workerThread != null) {
			this.workerThread = null;
		}

		if ((this.closingDialog != null) && (this.closingDialog.isShowing())) {
			this.closingDialog.dismiss();
			this.closingDialog = null;
		}

		if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}

		unregisterVersionReceiver();
		unregisterKickReceiver();
		unregisterUserInfoReceiver();
		unregisterSetupReceiver();
		unregisterConnectionReceiver();
		unregisterServiceUserReceiver();
		unregisterSocketStopReceiver();
		unregisterWifiReceiver();
		unregisterReceivedReceiver();

		DialogManager.dismissAll();
		ImageMemoryCache.clear();
		if (this.aroundView != null) {
			this.aroundView.unregisterReceivers();
			this.aroundView = null;
		}
		if (this.receivedView != null) {
			this.receivedView.release();
			this.receivedView = null;
		}
		if (this.inviteView != null) {
			this.inviteView.release();
			this.inviteView = null;
		}
		if (this.shareView != null) {
			this.shareView.clearItems();
			this.shareView = null;
		}

		// The profile bitmap is recycled only if still alive, since recycling twice is not allowed
		// on the same bitmap.
		if (this.userPhoto != null) {
			if (!this.userPhoto.isRecycled())
				this.userPhoto.recycle();
		}

		// Both services are stopped before the cleanup thread starts; photoManager is released
		// last, just before super.onDestroy.
		stopControlService();
		stopTransferService();
		startBackgroundTask();
		if (this.photoManager != null) {
			this.photoManager.release();
			this.photoManager = null;
		}
		super.onDestroy();
	}

	/**
	 * Each time dialog 1002 is shown again, its progress is reset to 0 by incrementing by minus
	 * the current value.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		default:
			return;
		case 1002:
			downloadDialog.incrementProgressBy(-downloadDialog.getProgress());
			return;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.a.a.f.a(this, "YOUR_ANALYTICS_API_KEY");
		// A login event is reported each time the activity becomes visible.
		EventReporter.reportLogin(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.a.a.f.a(this);
	}

	/**
	 * Returns the single history view, building and loading it on first request.
	 */
	@Override
	public HistoryListLayout createShareView() {
		if (this.shareView == null) {
			this.shareView = new HistoryListLayout(this.appContext);
			this.shareView.initViews();
			this.shareView.setContextParams(this);
			loadSharePanel();
		}
		return this.shareView;
	}

	public void runImageQuery() {
		// Starts ImageQueryThread, which runs off the main thread.
		new ImageQueryThread(this).start();
	}

	public void reloadUserInfo() {
		// Same load path as onCreate: results return through the handler.
		this.messageNotifier.loadUserInfo(this.handler);
	}

	/**
	 * Reverses showWarning: while both the container and the tools bar are visible, it slides
	 * connectionView (and the share layer in state 7) up by the bar height.
	 * LayoutResetAnimationListener restores the layout when the slide ends.
	 */
	@Override
	public void refreshConnection() {
		if ((connectionView.getVisibility() == 0)
				&& (connectionToolsLayout.getVisibility() == 0)) {
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
					0.0F, -this.connectionToolsLayout.getHeight());
			animation.setDuration(500L);
			animation.setAnimationListener(new LayoutResetAnimationListener(this));

			if (this.viewState == 7) {
				this.topShareView.startAnimation(animation);
			}

			this.connectionView.startAnimation(animation);
		}
	}

	/**
	 * The builder is kept after showing, so the uninstall prompt appears at most once while the
	 * activity lives; onDestroy clears it.
	 */
	public void showUninstallDialog() {
		if (this.exitDialogBuilder == null) {
			this.exitDialogBuilder = new AlertDialog.Builder(this.appContext);
			this.exitDialogBuilder.setTitle(R.string.operator_prompt);
			this.exitDialogBuilder.setMessage(R.string.please_uninstall_old_app);
			this.exitDialogBuilder.setNegativeButton(R.string.no_dialog_btn,
					new DialogDismissListener(this));
			this.exitDialogBuilder.setPositiveButton(R.string.ok_dialog_btn,
					new UninstallClickListener(this));
			this.exitDialogBuilder.create().show();
		}
	}

	/**
	 * Returns the single received list, building it on first request.
	 */
	@Override
	public ContentListLayout createListView() {
		if (this.receivedView == null) {
			this.receivedView = new ContentListLayout(this.appContext);
			this.receivedView.initView();
		}
		return this.receivedView;
	}

}
