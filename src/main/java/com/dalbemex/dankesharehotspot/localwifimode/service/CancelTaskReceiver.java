/*
 * Handles the download-cancel broadcast. It reads the message id extra, looks up the matching
 * transfer in the service's active downloads and cancels it. Ids with no active entry are ignored.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.localwifimode.transfer.server.FileReceiver;

class CancelTaskReceiver extends BroadcastReceiver {
	final LocalModeSocketService service;

	CancelTaskReceiver(LocalModeSocketService socketService) {
		this.service = socketService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered to this receiver is ignored.
		if ("com.dalbemex.share.DOWNLOAD_TASK_CANCEL".equals(intent.getAction())) {
			String msgId = intent.getStringExtra("msgId");
			FileReceiver fileReceiver = (FileReceiver) this.service
					.activeDownloads.get(msgId);
			if (fileReceiver != null)
				fileReceiver.cancel();
		}
	}
}
