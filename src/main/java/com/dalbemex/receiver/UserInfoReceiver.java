package com.dalbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.share.receiver.NotifyListener;

/**
 * 用户列表刷新和本机资料修改的广播：REFRESH_USER 交给 onNotifyReceived，notify_userinfo 交给
 * onNotifyCleared。
 */
public class UserInfoReceiver extends BroadcastReceiver {

	private NotifyListener listener;

	public UserInfoReceiver(NotifyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.socket.client.REFRESH_USER".equals(action)) {
			listener.onNotifyReceived(intent);
		} else if ("com.dalbemex.share.notify_userinfo".equals(action)) {
			listener.onNotifyCleared(intent);
		}
	}
}
