/*
 * Calls SocketConnectListener.onConnected with the intent when the socket-server connect-success
 * action arrives; other actions are dropped. The listener field is package-visible, so code in
 * this package can replace it.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SocketConnectReceiver extends BroadcastReceiver {

	SocketConnectListener listener;

	public SocketConnectReceiver(SocketConnectListener listener) {
		this.listener = listener;
	}
 

	/**
	 * 广播接收Socket服务连接成功事件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.dalbemex.share.CONNECT_SOCKET_SERVIER_SUCCESS"
				.equals(action)) {
			this.listener.onConnected(intent);
		}

	}

}
