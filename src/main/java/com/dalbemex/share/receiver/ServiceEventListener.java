/*
 * Callbacks for a start request and a stop request, each taking an Intent.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface ServiceEventListener {
	void onStartRequest(Intent intent);
	void onStopRequest(Intent intent);
}
