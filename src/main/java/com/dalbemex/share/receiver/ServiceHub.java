package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 应用安装、替换、卸载的广播：在后台重新检查这个包名的已接收应用记录，检查完后通过 handler 通知
 * listener 刷新列表。
 */
public class ServiceHub extends BroadcastReceiver {

	Handler handler = new ServiceMessageHandler(this);

	ServiceEventListener listener;

	public ServiceHub(ServiceEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = intent.getData().getSchemeSpecificPart();
		if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
			new Thread(new RecordRetryTask(this, packageName, context)).start();
		} else {
			new Thread(new RecordUpdateTask(this, packageName, context)).start();
		}
	}
}
