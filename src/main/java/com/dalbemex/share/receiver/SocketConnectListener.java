/*
 * Single callback run when the socket service reports a successful connection.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface SocketConnectListener {
  abstract void onConnected(Intent intent);
}
