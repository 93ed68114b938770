/*
 * Three callbacks for network connected, disconnected and connecting, each given the broadcast.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface NetworkStateListener {
	abstract void onConnected(Intent intent);
	
	abstract void onDisconnected(Intent intent);
	
	abstract void onConnecting(Intent intent);
}
