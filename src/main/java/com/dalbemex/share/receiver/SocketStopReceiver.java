package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.MainActivity;

/**
 * Socket服务停止后关闭“正在关闭”对话框并回到主页。
 */
public class SocketStopReceiver extends BroadcastReceiver {

	private MainActivity activity;

	public SocketStopReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dalbemex.share.INTENT_SOCKETSERVICE_STOP_ACTION".equals(intent.getAction())) {
			activity.dismissClosingDialog();
		}
	}
}
