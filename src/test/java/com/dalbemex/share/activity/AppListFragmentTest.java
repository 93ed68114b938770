package com.dalbemex.share.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.share.util.AppIconLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

	private static File install(String packageName, String label) throws Exception {
		File apk = File.createTempFile(label, ".apk");
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return apk;
	}

	private static int position(AppListFragment fragment, String label) {
		for (int i = 0; i < fragment.appAdapter.getCount(); i++) {
			if (label.equals(((AppInfo) fragment.appAdapter.getItem(i)).getLabel())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsInstalledAppsAndSendsOne() throws Exception {
		PhoneTabs.prepareHost();
		File apk = install("org.example.notes", "Notes");
		PhoneTabs tabs = new PhoneTabs();
		AppListFragment fragment = (AppListFragment) tabs.open(0);
		// a list the start stored first is shown until the rescan comes back
		StartApp.await("Notes in the rescanned list", () -> position(fragment, "Notes") >= 0);
		PhoneTabs.tap(fragment.gridView, position(fragment, "Notes"));
		AppMessage sent = (AppMessage) PhoneTabs.sent();
		assertEquals("org.example.notes", sent.getPackageName());
		assertEquals("Notes", sent.getFileName());
		assertEquals(21, sent.getVersion());
		assertEquals(apk.getAbsolutePath(), sent.getApkPath());

		// paging far away destroys the grid's view, and the icon worker ends with it
		Field icons = AppGridAdapter.class.getDeclaredField("iconLoader");
		icons.setAccessible(true);
		Object loader = icons.get(fragment.appAdapter);
		Field worker = AppIconLoader.class.getDeclaredField("loaderThread");
		worker.setAccessible(true);
		StartApp.await("the icon worker", () -> worker.get(loader) != null);
		Thread thread = (Thread) worker.get(loader);
		tabs.open(3);
		StartApp.await("the icon worker to end", () -> !thread.isAlive());
	}

	@Test
	public void anAppInstalledLaterIsListed() throws Exception {
		PhoneTabs.prepareHost();
		PhoneTabs tabs = new PhoneTabs();
		AppListFragment fragment = (AppListFragment) tabs.open(0);
		StartApp.await("the app list", () -> fragment.appAdapter != null);
		assertEquals(-1, position(fragment, "Maps"));
		install("org.example.maps", "Maps");
		tabs.activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
		StartApp.await("Maps in the list", () -> position(fragment, "Maps") >= 0);
	}
}
