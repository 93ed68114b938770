/*
 * Lists the installed packages that have a version name and lack the system flag, as AppInfo
 * objects. Each holds the icon, APK path, label, package name, version code as text, version name,
 * and an apk flag of "true".
 */
package com.dalbemex.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalbemex.share.activity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLister {

	public static ArrayList listUserApps(Context context) {

		ArrayList userApps = new ArrayList();

		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Flags 0 return every installed package with no extra data. The filtering happens in the
		// loop.
		List<PackageInfo> lst = context.getPackageManager().getInstalledPackages(0);

		for (int i = 0, n = lst.size(); i <= n - 1; i++) {

			PackageInfo p = lst.get(i);

			if (p.versionName == null) {
				continue;
			}

			ApplicationInfo appInfo = p.applicationInfo;
			// Updated system apps keep FLAG_SYSTEM, so they are skipped as well.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { // 系统自带程序
				continue;
			}

			AppInfo app = new AppInfo();

			app.setApkFlag("true");
			app.setIcon(appInfo.loadIcon(pm));
			app.setPath(appInfo.sourceDir); // app的安装路径
			app.setLabel(appInfo.loadLabel(pm).toString());
			app.setPackageName(appInfo.packageName);
			app.setVersionCodeText(p.versionCode + "");
			app.setVersionName(p.versionName); // 版本号

			userApps.add(app);
		}

		return userApps;
	}
}
