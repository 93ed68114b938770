package com.dalbemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.share.receiver.ConnectionEventListener;

/**
 * 接收端的新增、更新、完成事件和发送端的取消、完成事件，交给 ConnectionEventListener。
 */
public class ShareEventReceiver extends BroadcastReceiver {

	private Context context;

	private ConnectionEventListener listener;

	public ShareEventReceiver(Context context, ConnectionEventListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dalbemex.share.INTENT_RECEIVE_ADD".equals(action)) {
			listener.onRequestReceived(intent);
		} else if ("com.dalbemex.share.INTENT_RECEIVE_UPDATE".equals(action)) {
			listener.onStateChanged(intent);
		} else if ("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER".equals(action)) {
			// 带 msgId 和 code
			listener.onRequestRejected(intent);
		} else if ("com.dalbemex.share.RECEIVE_COMPLETE".equals(action)) {
			listener.onRequestAccepted(intent);
		} else if ("com.dalbemex.share.UPLOAD_COMPLETE_BY_SENDER".equals(action)) {
			listener.onUserKicked(intent);
		}
	}
}
