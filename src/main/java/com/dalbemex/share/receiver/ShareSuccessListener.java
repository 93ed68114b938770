/*
 * Single callback handed the share-success broadcast Intent unchanged.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface ShareSuccessListener {
 void onShareSuccess(Intent intent);
}
