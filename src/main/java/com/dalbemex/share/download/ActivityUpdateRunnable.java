/*
 * Background job that asks the UpdateManager, reached through the confirm listener's handler, to
 * start the update download.
 */
package com.dalbemex.share.download;

class ActivityUpdateRunnable implements Runnable {
	final ActivityConfirmListener listener;

	ActivityUpdateRunnable(ActivityConfirmListener confirmListener) {
		listener = confirmListener;
	}

	public void run() {
		listener.handler.updater.startUpdateDownload();
	}

}
