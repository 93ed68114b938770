package com.dalbemex.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Stand-in for the app maker's update server (the code names it at 203.0.113.10:8080). A small
 * HTTP/1.1 file server on this machine: GET /path answers with the file root/path (query ignored),
 * so a folder holding market/upgrade/share/shareprohotspot.xml and the APK it names serves the
 * update check and the download. Content-Length is always sent; a "Range: bytes=a-b" request gets
 * 206 with that part of the file. Run: java com.dalbemex.server.UpdateServer FOLDER [PORT].
 */
public class UpdateServer implements Runnable {

	private final File root;
	private final ServerSocket serverSocket;

	public UpdateServer(File root, int port) throws IOException {
		this.root = root;
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void start() {
		Thread thread = new Thread(this, "UpdateServer");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					public void run() {
						try {
							serve(socket);
						} catch (IOException e) {
							// 客户端断开
						} finally {
							try {
								socket.close();
							} catch (IOException e) {
							}
						}
					}
				}).start();
			} catch (IOException e) {
				// 服务已停止
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		OutputStream out = socket.getOutputStream();
		String requestLine = in.readLine();
		if (requestLine == null) {
			return;
		}
		String range = null;
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
				range = line.substring(colon + 1).trim();
			}
		}
		String[] parts = requestLine.split(" ");
		if (parts.length < 2 || !"GET".equals(parts[0])) {
			writeHead(out, "405 Method Not Allowed", 0, null, null);
			return;
		}
		String path = parts[1];
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		path = URLDecoder.decode(path, "UTF-8");
		File file = new File(root, path);
		if (path.contains("..") || !file.isFile()) {
			writeHead(out, "404 Not Found", 0, null, null);
			return;
		}
		long length = file.length();
		long start = 0;
		long end = length - 1;
		String status = "200 OK";
		String contentRange = null;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", -1);
			try {
				start = Long.parseLong(bounds[0].trim());
				if (bounds.length > 1 && bounds[1].trim().length() > 0) {
					end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
				}
			} catch (NumberFormatException e) {
				start = length;
			}
			if (start > end) {
				writeHead(out, "416 Range Not Satisfiable", 0, null, "bytes */" + length);
				return;
			}
			status = "206 Partial Content";
			contentRange = "bytes " + start + "-" + end + "/" + length;
		}
		writeHead(out, status, end - start + 1, contentType(file.getName()), contentRange);
		RandomAccessFile data = new RandomAccessFile(file, "r");
		try {
			data.seek(start);
			byte[] buffer = new byte[8192];
			long left = end - start + 1;
			while (left > 0) {
				int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			data.close();
		}
		out.flush();
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml")) {
			return "text/xml; charset=UTF-8";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void writeHead(OutputStream out, String status, long length, String type, String contentRange) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
		head.append("Content-Length: ").append(length).append("\r\n");
		head.append("Accept-Ranges: bytes\r\n");
		if (type != null) {
			head.append("Content-Type: ").append(type).append("\r\n");
		}
		if (contentRange != null) {
			head.append("Content-Range: ").append(contentRange).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes("ISO-8859-1"));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		new UpdateServer(new File(args[0]), port).run();
	}
}
