/*
 * Callback run after a received file has been deleted, given the broadcast.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface FileDeleteListener {
	void onFileDeleted(Intent intent);

}
