package com.dalbemex.kuaipan.upload;

public interface StatusCallback {
	public void onStarted(String task);

	public void onSucceeded(String task);

	public void onFailed(String task);

	public void onCancelled(String task);

	// update the progress
	public void onProgress(String task);
}
