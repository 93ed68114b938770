/*
 * Callbacks for connection events, each given the triggering Intent: an incoming request, an
 * accepted or rejected request, a kicked user, and a state change.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface ConnectionEventListener {

  	abstract void onRequestReceived(Intent intent);

  	abstract void onRequestAccepted(Intent intent);

	abstract void onRequestRejected(Intent intent);

	abstract void onUserKicked(Intent intent);

	abstract void onStateChanged(Intent intent);
}
