/*
 * Turns message codes into calls on the owner's listener: 1 requests a start, 2 a stop, and any
 * other code does nothing.
 */
package com.dalbemex.share.receiver;

import android.os.Handler;
import android.os.Message;

/**
 * 服务处理
 * 
 *
 */
 class ServiceMessageHandler extends Handler {
	 
	 final ServiceHub owner;
	 
	 ServiceMessageHandler(ServiceHub owner){
		 this.owner=owner;
	 }
	 
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Both calls pass null, so the listener gets no intent data.
			case 1:
				owner.listener.onStartRequest(null);
				break;
			case 2:
				owner.listener.onStopRequest(null);
				break;
			default:
				break;
		}
	}
}
