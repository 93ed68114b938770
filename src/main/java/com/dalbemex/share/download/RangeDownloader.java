/*
 * Worker thread that downloads one inclusive byte range of a DownloadTask's file into the shared
 * temporary file. It resumes from the range's downloaded count with an HTTP Range request, writes
 * at the matching offset, and adds each chunk both to its DownloadProgress and to the task's
 * total. DownloadTask and DownloadMonitor poll finished and stopped and call cancel().
 */
package com.dalbemex.share.download;

import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.ilauncher2.market.download.DownloadItem;
import com.dalbemex.ilauncher2.market.download.progress.DownloadProgress;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 单元下载，负责下载文件的一部分
 */
public class RangeDownloader extends Thread {
	private static final String TAG = RangeDownloader.class.getName();

	private int index = -1;

	private DownloadTask task;

	// item matched download
	private DownloadItem item;

	private long rangeStart;

	private long rangeEnd;

	private long rangeLength;

	private long downloaded;

	private volatile boolean finished = false;

	private volatile boolean stopped = false;

	private volatile boolean cancelled = false;

	private File file;

	private DownloadProgress range;

	public RangeDownloader(DownloadTask aTask, File fl, DownloadProgress aRange) {
		task = aTask;
		item = task.getItem();
		file = fl;
		range = aRange;
		rangeStart = range.getTotal();
		rangeEnd = range.getSize();
		// Inclusive end: start 0 and end 999 give 1000 bytes.
		rangeLength = rangeEnd - rangeStart + 1;// 连内尾
		downloaded = range.getDownloaded();
		index = range.getState();
	}

	/**
	 * true:下载完成
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * true:下载结束
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * 设置标记true:退出下载
	 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// 下载尚未完成且没有退出下载时才下载
		HttpURLConnection connection = null;
		InputStream in = null;
		RandomAccessFile outStream = null;
		// A range with nothing left, or a worker cancelled before it starts, is marked finished
		// without any request.
		if (downloaded < rangeLength && !cancelled) {
			try {
				// make sure we have a proper url
				URL url = new URL(item.getUrl());
				// set up the connection
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(30000);
				// Requests only the rest: start 0, 400 bytes done and end 999 ask for
				// bytes=400-999.
				connection.setRequestProperty("Range", "bytes=" + (rangeStart + downloaded) + "-" + rangeEnd);
				connection.setRequestProperty("Connection", "Keep-Alive");
				try {
					in = connection.getInputStream();
					// Mode rwd writes each chunk's content through to storage synchronously.
					outStream = new RandomAccessFile(file, "rwd");
					outStream.seek(rangeStart + downloaded);
					byte buffer[] = new byte[4096];
					int numread;
					long tempUpdatetime = System.currentTimeMillis();
					// cancel() takes effect between reads; a chunk read after cancelling is
					// neither written nor counted.
					while ((numread = in.read(buffer)) != -1 && !cancelled) {
						outStream.write(buffer, 0, numread);
						downloaded += numread;
						range.setDownloaded(downloaded);
						// 设置已下载文件大小
						task.addDownloaded(numread);
					}
					// 设置线程下载完成(下载长度 == 需要下载总长)
					if (downloaded == rangeLength)
						finished = true;
				} catch (Exception ex) {
					// An I/O error leaves finished false while the range keeps its partial count,
					// so a later run resumes there.
					ex.printStackTrace();
				} finally {
					DownloadUtil.closeQuietly(in);
					if(outStream !=null)	outStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// 设置线程停止 一定在 下载结束后执行
				stopped = true;
				DownloadUtil.disconnectQuietly(connection);
			}
		} else {
			// 设置下载完成（本地保留文件等于要下载文件）
			finished = true;
		}
		// 设置线程停止
		stopped = true;
	}
}
