/*
 * Takes queued maps off a blocking queue on its own thread and writes each map's "data" bytes into
 * the picture cache directory as a file named by the MD5 hex of its "url". enqueue adds work from
 * any thread. run polls with a three-second timeout and checks the stop flag after every poll, so
 * shutdown is seen even while the queue is empty. A map is skipped when its data is empty, when
 * free external space is not above the threshold, or when a non-empty file for that url already
 * exists.
 */
package com.dalbemex.share.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FileWriterThread extends Thread {
	private static final Object LOCK = new Object();
	private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; caching needs the available external size to be
	 * strictly greater than this.
	 */
	private long minFreeBytes = 10 * 1024 * 1024;
	private boolean stopped = false;
	private String cacheDir;

	public FileWriterThread(Context context) {
		super();
		cacheDir = FolderPaths.pictureCacheDir(context);
	}

	/**
	 * Copies the array into path in 10 KB chunks, and a null or empty array writes nothing.
	 * FileNotFoundException is caught before the general IOException branch, so it is only logged.
	 * Any other IOException also deletes the partly written file.
	 */
	private void writeFile(byte[] bytes, File path) {
		if (bytes != null && bytes.length > 0) {
			InputStream inputStream = null;
			OutputStream output = null;
			try {
				inputStream = new ByteArrayInputStream(bytes);
				output = new FileOutputStream(path);
				byte[] buffer = new byte[10240];
				int n = -1;
				while ((n = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, n);
				}
				output.flush();
			} catch (final FileNotFoundException error) {
				error.printStackTrace();
			} catch (final IOException error) {
				error.printStackTrace();
				// The stream is closed before the delete so the file is released first; the second
				// close in finally is then harmless.
				FileHelper.closeQuietly(output);
				path.delete();
			} finally {
				FileHelper.closeQuietly(inputStream);
				FileHelper.closeQuietly(output);
			}
		}
	}

	public void shutdown() {
		stopped = true;
	}

	public void enqueue(Map map) {
		queue.add(map);
	}

	@Override
	public void run() {
		Map map = null;
		String url = null;
		byte[] data = null;
		String fileName = null;
		File cacheDirFile = null;
		File newFile = null;
		while (!stopped) {
			try {
				map = null;
				while (map == null) {
					// poll returns null when nothing arrives within three seconds, so the inner
					// loop repeats and checks the stop flag again.
					map = (Map) queue.poll(3, TimeUnit.SECONDS);
					if (stopped)
						return;
				}
				url = (String) map.get("url");
				data = (byte[]) map.get("data");
				if (data == null || data.length == 0) {
					continue;
				}

				// 如果磁盘有足够的空间才尝试缓存。
				if (StorageUtils.getAvailableExternalSize() > minFreeBytes) {
					// The same url always hashes to the same name, which is how an already cached
					// picture is found below.
					fileName = Md5Utils.md5Hex(url.getBytes());
					cacheDirFile = new File(cacheDir);
					if (!cacheDirFile.exists())
						cacheDirFile.mkdirs();
					newFile = new File(cacheDirFile, fileName);
					// A zero-length file counts as not cached and is overwritten.
					if (newFile.exists() && newFile.length() != 0)
						continue;
					writeFile(data, newFile);
				}
			} catch (InterruptedException e) {
				// ignored; the loop checks the stop flag again
			}
		}
	}
}
