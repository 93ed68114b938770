/*
 * Callback that a DownloadWorker invokes with the item's msgId when it completes or fails.
 */
package com.dalbemex.ilauncher2.market.download;

public interface DownloadListener {
	void onFinished(String msgId);
	void onFailed(String msgId);
}
