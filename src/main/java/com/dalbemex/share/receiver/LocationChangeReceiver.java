/*
 * Forwards the location-changed broadcast to a LocationChangeListener; all other actions are
 * dropped.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationChangeReceiver extends BroadcastReceiver {

	private LocationChangeListener listener;

	/**
	 * The context argument is accepted but not kept; only the listener is stored.
	 */
	public LocationChangeReceiver(Context context,
			LocationChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 广播接收定位信息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		/* 定位变化时通知监听者 */
		if ("com.dalbemex.share.LOCATION_CHANGED".equals(action)) {
			this.listener.onLocationChanged(intent);
		}
	}

}
