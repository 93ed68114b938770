package com.dalbemex.share.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.mina.client.service.AppMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

	@Test
	public void listsInstalledAppsAndSendsOne() throws Exception {
		PhoneTabs.prepareHost();
		File apk = File.createTempFile("notes", ".apk");
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.notes";
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Notes";
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		PhoneTabs tabs = new PhoneTabs();
		AppListFragment fragment = (AppListFragment) tabs.open(0);
		int position = -1;
		for (int i = 0; i < fragment.appAdapter.getCount(); i++) {
			if ("Notes".equals(((AppInfo) fragment.appAdapter.getItem(i)).getLabel())) {
				position = i;
			}
		}
		PhoneTabs.tap(fragment.gridView, position);
		AppMessage sent = (AppMessage) PhoneTabs.sent();
		assertEquals("org.example.notes", sent.getName());
		assertEquals("Notes", sent.getFileName());
		assertEquals(21, sent.getVersion());
		assertEquals(apk.getAbsolutePath(), sent.getPackageName());
	}
}
