/*
 * Runs on its own thread to connect to a receiver and stream one file. The file is sent as a
 * 4-byte big-endian length followed by the raw bytes. cancel() sets a volatile flag that run
 * checks before starting and between 64 KB chunks.
 */
package com.dalbemex.dankesharehotspot.localwifimode.transfer.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class FileSender extends Thread {

	private String host;

	private int port;

	private String filePath;

	/**
	 * Volatile so a cancel() from another thread is seen by the copy loop.
	 */
	private volatile boolean cancelled = false;

	public FileSender(String filePath, String host, int port) {
		super("download client thread");
		this.filePath = filePath;
		this.host = host;
		this.port = port;
	}

	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			if (socket.isConnected() && !cancelled) {
				OutputStream os = socket.getOutputStream();
				File f = new File(filePath);
				long length = f.length();
				// A file of 2^31−1 bytes or more gets no header and no content; the connection is
				// just closed. For example, a length of 300 gives the header 00 00 01 2C.
				if (length < 2147483647) {
					// 4-byte big-endian length header, followed by the file content
					byte[] head = new byte[4];
					head[0] = (byte) (length >> 24 & 0xff);
					head[1] = (byte) (length >> 16 & 0xff);
					head[2] = (byte) (length >> 8 & 0xff);
					head[3] = (byte) (length & 0xff);
					os.write(head);
					os.flush();
					FileInputStream fin = new FileInputStream(f);
					try {
						byte[] buf = new byte[1024 * 64];
						int len;
						// Stopping early leaves the receiver with fewer bytes than the header
						// announced.
						while (!cancelled && (len = fin.read(buf)) != -1) {
							os.write(buf, 0, len);
						}
					} finally {
						fin.close();
					}
				}
				os.flush();
				os.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
