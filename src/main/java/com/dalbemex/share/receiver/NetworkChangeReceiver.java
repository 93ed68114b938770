/*
 * Reports the active network's state to a NetworkStateListener on each broadcast. If the download
 * service name matches the local-mode download class, it returns at once instead.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalbemex.share.constant.ServiceClassNames;

/**
 * 分享过程中，监听网络变化
 * 
 * 
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private Context context;
	private NetworkStateListener listener;

	public NetworkChangeReceiver(Context context, NetworkStateListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断LocalMode下载服务是否启动
		if (ServiceClassNames.downloadService == "com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeDownloadService") {
			// This early return skips the network query and every callback.
			return;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// An available network that is connecting calls onConnecting, and a connected one calls
		// onConnected; an available network in any other state calls nothing. A null or
		// unavailable network calls onDisconnected.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (activeNetInfo != null
					&& activeNetInfo.isConnectedOrConnecting()) {
				if (activeNetInfo.getState() == NetworkInfo.State.CONNECTING) {
					listener.onConnecting(intent);
				}
				if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					listener.onConnected(intent);
				}
			}

		} else {
			listener.onDisconnected(intent);
		}
		
	}

}
