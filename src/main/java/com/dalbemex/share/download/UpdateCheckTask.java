package com.dalbemex.share.download;

/**
 * 启动时静默检查更新的子线程
 */
class UpdateCheckTask implements Runnable {

	final UpdateManager owner;

	UpdateCheckTask(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.checkUpgradeSilently();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
