/*
 * Callbacks for a notification received and a notification cleared, each with its Intent.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface NotifyListener {
  abstract void onNotifyReceived(Intent intent);

  abstract void onNotifyCleared(Intent intent);
}
