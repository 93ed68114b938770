/*
 * Callbacks for upload states, each given a task string: started, chunk sent, failed, cancelled,
 * succeeded.
 */
package com.dalbemex.kuaipan.upload;

public interface StatusCallback {
	public void onStarted(String task);

	public void onChunkSent(String task);

	public void onFailed(String task);

	public void onCancelled(String task);

	// the whole file is uploaded
	public void onSucceeded(String task);
}
