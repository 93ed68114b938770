package com.dalbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;

/**
 * 系统提示的广播：定位设置、序列号、Socket服务器连接和设置密码，各显示一个对话框。
 */
public class SystemNoticeReceiver extends BroadcastReceiver {

	private MainActivity activity;

	public SystemNoticeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.socket.client.SETTTING_LOCATION_PROVIDER".equals(action)) {
			activity.showPromptDialog(activity.getString(R.string.notice_location_provider));
		} else if ("com.dalbemex.socket.client.CANNOT_CREATE_SERIALNUMBER".equals(action)) {
			activity.showErrorDialog(activity.getString(R.string.notice_serial_number));
		} else if ("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER".equals(action)) {
			activity.showPromptDialog(activity.getString(R.string.notice_socket_server));
		} else if ("com.dalbemex.share.NEED_TO_SET_PWD".equals(action)) {
			activity.showPromptDialog(activity.getString(R.string.notice_set_pwd));
		}
	}
}
