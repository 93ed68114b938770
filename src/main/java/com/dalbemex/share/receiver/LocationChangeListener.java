/*
 * Single callback handed the location-changed broadcast Intent as received.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface LocationChangeListener {
	abstract void onLocationChanged(Intent intent);
}
