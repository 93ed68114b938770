package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.MainActivity;

/**
 * UserService 保存了本机资料后，主界面重新读取并显示。
 */
public class ServiceUserReceiver extends BroadcastReceiver {

	private MainActivity activity;

	public ServiceUserReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dalbemex.share.LOAD_SERVICEUSER_NAME".equals(intent.getAction())) {
			activity.reloadUserInfo();
		}
	}
}
