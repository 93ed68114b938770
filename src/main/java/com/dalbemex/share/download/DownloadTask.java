/*
 * Downloads one DownloadItem over HTTP into a temporary .tmp file, then moves it to the item's
 * save directory. runDownload fetches the size, splits the file into byte ranges, starts a
 * RangeDownloader thread for each unfinished range and polls them until they end or a stop is
 * requested. Workers add their bytes through addDownloaded, and the final total decides between
 * complete() and fail(). Progress goes to the Handler as messages 0, 1, 2 and -1 with the task as
 * obj.
 */
package com.dalbemex.share.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.ilauncher2.market.download.DownloadItem;
import com.dalbemex.ilauncher2.market.download.DownloadListener;
import com.dalbemex.ilauncher2.market.download.progress.DownloadProgress;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask implements Runnable {

	private static final String TAG = DownloadTask.class.getSimpleName();

	/**
	 * One slot per range; a null slot is a range that needed no download. DownloadMonitor reads
	 * and cancels these.
	 */
	RangeDownloader[] workers;

	private Context context;

	private DownloadListener manager;

	// item matched download
	private DownloadItem item;

	/**
	 * Number of ranges and worker threads; at 1 the whole file is a single range.
	 */
	private static int threadCount = 1;

	public boolean started = false;

	private Handler handler;

	public boolean completed = false;

	public boolean paused = false;

	/**
	 * Volatile because DownloadMonitor polls it from another thread.
	 */
	public volatile boolean finished = false;

	public volatile boolean stopRequested = false;

	private long totalLength = 0;

	private long downloadedLength = 0;

	private String saveDir;

	public String tempPath;

	/**
	 * Maps range index to DownloadProgress; filled entries are kept, so a later prepareRanges call
	 * reuses each range's recorded count.
	 */
	private Map ranges = new HashMap();

	public DownloadTask(Context context, DownloadListener manager,
			DownloadItem item, Handler handler, String saveDir) {
		this.context = context;
		this.manager = manager;
		this.item = item;
		this.handler = handler;
		this.saveDir = saveDir;
		tempPath = this.saveDir + File.separator + localFileName(this.item.getFileName())
				+ ".tmp";

		File fileSaveDir = new File(this.saveDir);
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}

		String savePath = item.getSaveDir();
		if (StringUtils.isNotEmpty(savePath)) {
			File fsavePath = new File(savePath);
			if (!fsavePath.exists()) {
				fsavePath.mkdirs();
			}
		}

	}

	private void fetchFileSize() throws Exception {

		HttpURLConnection conn = null;
		int i = 0;
		Exception exception = null;
		// Up to three attempts; a missing or non-numeric Content-Length throws inside the try and
		// counts as a failed attempt.
		while (i++ < 3) {
			try {
				// make sure we have a proper url
				URL url = new URL(item.getUrl());
				// set up the connection
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(30000);
				conn.connect();
				String s = conn.getHeaderField("Content-Length");
				totalLength = Long.parseLong(s);
				item.setTotalSize(totalLength);
				break;
			} catch (Exception ex) {
				exception = ex;
			} finally {
				DownloadUtil.disconnectQuietly(conn);
			}
		}

		// A length of 0 also fails here, with the last attempt's exception, if any, as the cause.
		if (totalLength <= 0)
			throw new Exception("Unkown file size ", exception);
	}

	private void prepareRanges() throws Exception {
		fetchFileSize();
		workers = new RangeDownloader[threadCount];
		File file = new File(tempPath);
		if (!file.exists()){
			file.createNewFile();
		}

		if (ranges == null || ranges.size() == 0) {
			// DownloadProgress holds the range: state is the index, total the first byte and size
			// the last byte, inclusive. For 1000 bytes and 3 ranges, blocks is 333 and the ranges
			// are 0-332, 333-665 and 666-999; the last end works out to totalLength - 1, so it
			// takes the remainder.
			long blocks = totalLength / workers.length;
			for (int i = 0; i < workers.length; i++) {
				DownloadProgress range = new DownloadProgress();
				range.setDownloaded(0);
				range.setState(i);
				range.setTotal(i * blocks);
				range.setSize(i != workers.length - 1 ? ((i + 1) * blocks) - 1
						: totalLength - i * blocks + (i * blocks) - 1);
				ranges.put(i, range);
			}
		}
	}

	private void runDownload() throws Exception {
		RandomAccessFile outputFile = null;// 稍后创建
		long start = System.currentTimeMillis();

		// 开始下载进度
		begin();

		prepareRanges();

		try {
			// create the output file
			outputFile = new RandomAccessFile(tempPath, "rw");
			// Presizing the file lets each worker seek to its own offset and write in place.
			outputFile.setLength(totalLength);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (outputFile != null) {
				outputFile.close();
			}
		}

		// 启动线程
		if (downloadedLength != totalLength) {
			for (int i = 0; i < workers.length; i++) {
				DownloadProgress range = (DownloadProgress) ranges.get(i);
				// Bytes left are end - start + 1 minus those already downloaded; a range with none
				// left gets no worker.
				if (range.getDownloaded() < range.getSize()
						- range.getTotal() + 1) {
					workers[i] = new RangeDownloader(this, new File(
							tempPath), range);
					workers[i].start();
				} else {
					workers[i] = null;
				}
			}

			// 等待所有线程完成
			boolean allFinished = false;
			// A worker counts as done when finished or stopped, so one that quit early also ends
			// the wait and the shortfall then leads to fail().
			while (!allFinished && !stopRequested) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				allFinished = true;
				for (int i = 0; i < workers.length; i++) {
					if (workers[i] != null && !workers[i].isFinished()
							&& !workers[i].isStopped())
						allFinished = false;
				}
				// 进度
				notifyProgress();
			}
			finished = true;
			if (downloadedLength == totalLength) { // 文件下载完成
				complete();
			} else {
				fail();
			}
		} else {
			complete();
		}
	}

	public void startMonitor() {
		((new Thread(new DownloadMonitor(this)))).start();
	}

	/**
	 * Synchronized because every RangeDownloader adds to this total from its own thread.
	 */
	protected synchronized void addDownloaded(int i) {
		downloadedLength += i;
	}

	public void begin() {
		started = true;
		item.setStatus(3);
		handler.obtainMessage(0, this).sendToTarget();
	}

	public void notifyProgress() {
		handler.obtainMessage(1, this).sendToTarget();
	}

	public void fail() {
		// The monitor stops any running workers and deletes the temp file.
		startMonitor();
		manager.onFailed(getItem().getMsgId());
		handler.obtainMessage(-1, this).sendToTarget();
	}

	public void complete() {
		item.setStatus(4);
		completed = true;
		started = false;
		
		// 把下载完成的文件移动到指定位置 并且重命名
		File src = new File(tempPath);
		File dest = new File(this.item.getSaveDir() + File.separator
				+ localFileName(item.getFileName()));
		src.renameTo(dest);

		manager.onFinished(getItem().getMsgId());
		handler.obtainMessage(2, this).sendToTarget();

		// Pictures are announced to the media scanner through their full path.
		if ("picture".equals(item.getType())) {
			Uri uri = Uri.parse("file://" + item.getFullPath());
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
	}

	public DownloadItem getItem() {
		return item;
	}

	private static String localFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		return new File(fileName).getName();
	}

	public long getTotalSize() {
		return totalLength;
	}

	public long getDownloadedSize() {
		return downloadedLength;
	}

	@Override
	public void run() {
		try {

			File fileSaveDir = new File(saveDir);
			if (!fileSaveDir.exists()) {
				fileSaveDir.mkdirs();
			}
			
			// 创建下载目录
			File cacheDir = new File(item.getSaveDir());
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			runDownload();
		} catch (Exception ex) {
			// Any exception, including an unknown size, ends in fail(), so the monitor still runs.
			fail();
			ex.printStackTrace();
		}
		finished = true;
	}
}
