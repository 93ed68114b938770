/*
 * Runs the update check off the UI thread. On success the result message is posted and the wait
 * dialog is closed. Any exception, including XML or number parse errors, closes the dialog and
 * posts the failure message instead.
 */
package com.dalbemex.share.download;

import android.app.ProgressDialog;

/**
 * 检查更新子线程
 */
class CheckUpdateTask implements Runnable {
	
	private final ProgressDialog progressDialog;
	
	final UpdateManager owner;
	
	CheckUpdateTask(UpdateManager owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
        try {
        	owner.checkUpgradeAndNotify();
        	progressDialog.dismiss();
        } catch (Exception e) {
        	e.printStackTrace();
        	// 连不上升级服务器：关掉等待框并提示检查网络
        	progressDialog.dismiss();
        	owner.notifyCheckFailed();
        }		
	}
}
