/*
 * Background job that asks the UpdateManager, reached through the confirm listener's handler, to
 * start the update download.
 */
package com.dalbemex.share.download;

class UpdateRunnable implements Runnable {
	final UpdateConfirmListener listener;

	UpdateRunnable(UpdateConfirmListener confirmListener) {
		listener = confirmListener;
	}

	public void run() {
		listener.handler.updater.startUpdateDownload();
	}

}
