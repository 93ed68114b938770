/*
 * Receives one file for a transfer task over a one-shot server socket on a free port, writing into
 * a temporary path. Callers pass getLocalPort to the sender and then start the thread. run waits
 * up to timeout ms for one connection, reads the 4-byte length header and copies until end of
 * stream. It then ends through the onSuccess, onFailure or onCancelled hooks. These hooks update
 * the DownloadInfo found by task id and post status codes to the Handler, and subclasses override
 * them.
 */
package com.dalbemex.dankesharehotspot.localwifimode.transfer.server;

import android.os.Handler;
import android.os.Message;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.share.mode.ShareMode;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.TransferTaskFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class FileReceiver extends Thread {

	private ServerSocket sc;

	private String taskId;
	
	private int port;
	
	/**
	 * Milliseconds that accept waits. Subclasses change it before the thread starts, because it is
	 * applied only inside run.
	 */
	protected int timeout = 10000;
	
	protected String fileName;

	protected Handler handler;

	protected String filePath;

	private volatile boolean cancelled = false;

	public FileReceiver(String taskId, String filePath, String fileName, Handler handler) {
		super("download server thread");
		this.taskId = taskId;
		this.filePath = filePath;
		this.fileName = fileName;
		this.handler = handler;
		try {
			// Port 0 asks the system for a free port. If binding fails, port stays 0 and run ends
			// in onFailure.
			sc = new ServerSocket(0);
			port = sc.getLocalPort();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Handler receives the task id as obj with what 0 for connected, 1 for progress, 2 for
	 * success, -1 for failure and -100 for cancelled.
	 */
	private void postStatus(int status) {
		Message msg = handler.obtainMessage();
		msg.obj = taskId;
		msg.what = status;
		msg.sendToTarget();
	}

	private void onAwaitingConnection() {
	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * The percent is cast to int, and the speed is formatted in bytes per second with "/S"
	 * appended.
	 */
	protected void onProgress(long progress, long speed) {
		DownloadInfo info = SocketServiceFacade.findEntry(taskId);
		if (info != null) {
			info.progress = (int) progress;
			info.speed = new StringBuilder(FileHelper
					.formatSize(speed)).append("/S").toString();
			postStatus(1);
		}
	}

	public int getLocalPort() {
		return port;
	}

	/**
	 * Sets status 3, posts 0 and reports the download start.
	 */
	protected void onConnected() {
		DownloadInfo info = SocketServiceFacade.findEntry(taskId);
		info.setStatus(3);
		postStatus(0);
		EventReporter.reportDownload(null, info, ShareMode.HOTSPOT);
	}
	
	/**
	 * Moves the temporary file to the save directory under a generated name and records that path
	 * in fileName. A failed rename turns success into onFailure.
	 */
	protected void onSuccess() {
		DownloadInfo info = SocketServiceFacade.findEntry(taskId);
		if (info != null) {
			info.setStatus(4);
			info.setCancelled(true);
			info.setFileName(TransferTaskFactory.fileNameFor(info));
			fileName = info.getSaveDir() + File.separator + info.getFileName();
			File src = new File(filePath);
			File dest = new File(fileName);
			if (!src.renameTo(dest)) {
				onFailure();
				return;
			}
			info.setFullPath(fileName);
		}
		postStatus(2);
		EventReporter.reportDownloadSuccess(null, info, ShareMode.HOTSPOT);
	}

	/**
	 * Sets status 6 and deletes the partial temporary file.
	 */
	protected void onFailure() {
		DownloadInfo info = SocketServiceFacade.findEntry(taskId);
		if (info != null) {
			info.setStatus(6);
			info.setActive(false);
		}
		postStatus(-1);
		File file = new File(filePath);
		if (file.exists())
			file.delete();
		EventReporter.reportVideoTransfer(null, info, ShareMode.HOTSPOT);
	}

	/**
	 * Sets status 5 and deletes the partial file.
	 */
	protected void onCancelled() {
		DownloadInfo info = SocketServiceFacade.findEntry(taskId);
		if (info != null) {
			info.setStatus(5);
			info.setActive(false);
			EventReporter.reportMusicTransfer(null, info, ShareMode.HOTSPOT);
		}
		postStatus(-100);
		File file = new File(filePath);
		if (file.exists())
			file.delete();
	}

	@Override
	public void run() {
		File f = new File(filePath);
		FileOutputStream os = null;
		InputStream is = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			os = new FileOutputStream(f);
			// A SocketTimeoutException from accept lands in the catch and ends as onFailure.
			sc.setSoTimeout(timeout);
			onAwaitingConnection();
			Socket socket = sc.accept();
			onConnected();
			is = socket.getInputStream();
			// 4-byte big-endian length header precedes the file content
			byte[] head = new byte[4];
			// A single read must return all 4 header bytes; a short read throws and ends as
			// onFailure.
			if (is.read(head) == 4) {
				// The first byte is widened to long before shifting. For example, the header 00 00
				// 01 2C decodes to 300.
				long length = ((long) (head[0] & 0xff) << 24)
						+ ((head[1] & 0xff) << 16) + ((head[2] & 0xff) << 8)
						+ (head[3] & 0xff);
				byte[] buf = new byte[64 * 1024];
				long total = 0L;
				int len;
				long start = System.currentTimeMillis(), curr = start, delta = 0;
				long lastTotal = 0L;
				while ((len = is.read(buf)) != -1) {
					// The flag is checked after each read, so the chunk just read is discarded.
					if (cancelled) {
						onCancelled();
						break;
					}
					total += len;
					os.write(buf, 0, len);
					curr = System.currentTimeMillis();
					delta = curr - start;
					long deltaTotal = total - lastTotal;
					// Progress is posted roughly every 500 ms. For example, 3,000,000 new bytes
					// over 600 ms gives 5,000,000 B/s, and 150 of 300 bytes gives 50 percent.
					if (delta > 500) {
						onProgress(100L * total / length, 1000L * deltaTotal
								/ delta);
						start += delta;
						lastTotal = total;
					}
				}
				if (!cancelled) {
					// Success needs the byte count to equal the header length. A sender that stops
					// early causes onFailure.
					if (total == length) {
						onSuccess();
					} else {
						onFailure();
					}
				}
			} else {
				throw new RuntimeException("load head failed");
			}
		} catch (Throwable t) {
			onFailure();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				sc.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
