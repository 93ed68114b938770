/*
 * Passes the history refresh broadcast and its intent to a HistoryListener. Other actions, or a
 * null action, are ignored because the constant string is compared first.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HistoryRefreshReceiver extends BroadcastReceiver{
	private HistoryListener listener;
	
	public HistoryRefreshReceiver(HistoryListener listener){
		this.listener=listener;
	}
	
	/**
	 * 广播接收刷新历史记录事件
	 *
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.share.REFRESH_HISTORY".equals(action)) {
			listener.onHistoryRefresh(intent);
		}
	}

}
