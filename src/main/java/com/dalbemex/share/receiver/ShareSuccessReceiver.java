/*
 * Forwards the share-success broadcast and its intent to a ShareSuccessListener. Any other action,
 * including a null one, is ignored because the constant is compared first.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareSuccessReceiver extends BroadcastReceiver {

	private ShareSuccessListener listener;

	public ShareSuccessReceiver(ShareSuccessListener listener) {
		this.listener = listener;
	}

	/**
	 * 广播接收分享成功事件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.share.SHARE_SUCCESS".equals(action)) {
			listener.onShareSuccess(intent);
		}
	}
	
}
