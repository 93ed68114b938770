/*
 * Broadcast receiver that keeps the AppListFragment passed to its constructor. On each broadcast
 * it only evaluates whether the action equals the app-list notify string, and takes no further
 * step.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.share.activity.AppListFragment;

/**
 * 检索应用
 * 
 *
 */
public class AppListReceiver extends BroadcastReceiver {

	private AppListFragment listener;

	/**
	 * 初始化 广播
	 */
	public AppListReceiver(AppListFragment listener) {
		this.listener = listener;
	}

	/**
	 * 广播接收检索事件，目前不做处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction().equals("com.dalbemex.share.NOTIFY_APP_LIST");
	}

}
