package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalbemex.share.activity.AppListFragment;
import com.dalbemex.share.activity.AppListLoader;

/**
 * 监听应用安装、卸载、更新，重新扫描应用列表。Registers itself on the loader's context; the loader
 * unregisters it when it is reset.
 */
public class PackageUpdateReceiver extends BroadcastReceiver {

	private AppListFragment fragment;

	public PackageUpdateReceiver(AppListLoader loader, AppListFragment fragment) {
		this.fragment = fragment;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		loader.getContext().registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.refresh();
	}
}
