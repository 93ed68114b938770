package com.dalbemex.share.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.server.UpdateServer;
import com.dalbemex.share.util.FolderPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** The update check (at start and from About), against the update-server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		StartApp.prepareHost();
	}

	private void launch() throws Exception {
		activity = (MainActivity) StartApp.launch();
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
	}

	private void serve(int versionCode, byte[] apk) throws Exception {
		File dir = new File(folder.getRoot(), "market/upgrade/share");
		dir.mkdirs();
		write(new File(folder.getRoot(), "files/share.apk"), apk);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><app><name>Share</name>"
				+ "<packageName>com.dalbemex.dankesharehotspot</packageName><versionName>9.0</versionName>"
				+ "<versionCode>" + versionCode + "</versionCode><iconUrl></iconUrl><fileSize>" + apk.length
				+ "</fileSize><fileUrl>http://127.0.0.1:8080/files/share.apk</fileUrl></app>";
		write(new File(dir, "shareprohotspot.xml"), xml.getBytes("UTF-8"));
		server = new UpdateServer(folder.getRoot(), 8080);
		server.start();
	}

	private static void write(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	private static void waitFor(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.done()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("never came: " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void waitForToast(int resId) throws InterruptedException {
		final String text = activity.getString(resId);
		waitFor(text, new Condition() {
			public boolean done() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The "new version" dialog, once one other than the given one shows. */
	private AlertDialog waitForUpdateDialog(final Dialog other) throws InterruptedException {
		final String title = activity.getString(R.string.apps_body_information);
		waitFor("the update dialog", new Condition() {
			public boolean done() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != other && latest instanceof AlertDialog && !(latest instanceof ProgressDialog)
						&& title.equals(String.valueOf(shadowOf((AlertDialog) latest).getTitle()));
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	interface Condition {
		boolean done();
	}

	private void checkForUpdate() {
		activity.findViewById(R.id.txt_main_bottom_about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.check_update).performClick();
	}

	@Test
	public void sameVersionOnServerShowsNoUpdate() throws Exception {
		serve(1, new byte[] { 1, 2, 3 });
		launch();
		checkForUpdate();
		waitForToast(R.string.update_show_noupdate);
	}

	@Test
	public void newerVersionDownloadsApkAndStartsInstall() throws Exception {
		byte[] apk = new byte[300000];
		new Random(7).nextBytes(apk);
		serve(2, apk);
		launch();
		// 启动时的静默检查发现新版本
		final AlertDialog atStart = waitForUpdateDialog(null);
		atStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		checkForUpdate();
		waitForUpdateDialog(atStart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] started = new Intent[1];
		waitFor("the installer", new Condition() {
			public boolean done() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		File installed = new File(FolderPaths.upgradeDir(activity), "upgrade.apk");
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertEquals(installed.getAbsolutePath(), started[0].getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
		assertFalse(new File(FolderPaths.tmpDir(activity), "upgrade.apk.tmp").exists());
	}

	@Test
	public void serverDownShowsNetworkMessage() throws Exception {
		launch();
		checkForUpdate();
		final Dialog checking = ShadowDialog.getLatestDialog();
		assertNotNull(checking);
		waitForToast(R.string.check_network_state);
		assertFalse(checking.isShowing());
	}
}
