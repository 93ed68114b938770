/*
 * Stops a DownloadTask and cleans up after it, on its own thread started by startMonitor. It sets
 * the stop flag, which ends the task's polling loop, and waits until the task is finished. It then
 * keeps cancelling every RangeDownloader and rechecking every 100 ms until none is still running,
 * and finally deletes the temporary file.
 */
package com.dalbemex.share.download;

import java.io.File;

class DownloadMonitor implements Runnable {
	final DownloadTask task;

	DownloadMonitor(DownloadTask task) {
		this.task = task;
	}

	public void run() {
		// 请求stop
		task.stopRequested = true;
		task.started = false;
		// 下载尚未完成并且有下载线程时循环等待
		while (!task.finished && task.workers != null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// 循环取消所有下载线程，直到全部停止
		do {
			// 有下载线程
			if (task.workers != null) {
				RangeDownloader[] workers = task.workers;
				int count = workers.length;
				// 循环所有线程设置为取消
				for (int k = 0; k < count; k++) {
					RangeDownloader worker = workers[k];
					if (worker != null)
						worker.cancel();
				}
			}
			// 无下载线程则退出循环
			if (task.workers == null)
				break;
			// cancel() only sets a flag, so the workers are rechecked until each one reports
			// stopped.
			RangeDownloader[] currentWorkers = task.workers;
			int workerCount = currentWorkers.length;
			// 查看是否还有未停止的线程
			boolean running = false;
			for (int l = 0; l < workerCount; l++) {
				RangeDownloader worker = currentWorkers[l];
				if (worker != null && !worker.isStopped())
					running = true;
			}
			// 全部停止则退出循环，否则等待一会儿再检查
			if (!running)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} while (true);
		File file = new File(task.tempPath);
		if (file.exists())
			file.delete();
	}
}
