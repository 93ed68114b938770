/*
 * Static helpers for downloads: opening the system installer for an APK file, reading a file
 * extension, fetching a URL as a Bitmap or as raw bytes with 5 second timeouts, and closing
 * streams and connections while ignoring failures.
 */
package com.dalbemex.contacts.d;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtil {
	@SuppressWarnings("unused")
	private static final String tag = DownloadUtil.class.getSimpleName();
	
	public static int installApk(Context context, File file, String fileName) {
		// Returns 1 only when the install activity was started; a missing file shows a toast, a
		// non-APK name returns silently, and a launch failure shows an error toast naming
		// fileName, all returning 0.
		int result = 0;
		try {
			if (!file.exists()) {
				Toast.makeText(context, context.getResources().getString(R.string.install_showinfo), Toast.LENGTH_SHORT).show();
			} else if ("apk".equalsIgnoreCase(getFileExtension(file.getName()))) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
				result = 1;
			}
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.install_error, fileName),
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	public static String getFileExtension(String fileUrl) {
		String ext = null;
		if (!StringUtils.isEmpty(fileUrl)) {
			// Takes the text after the last dot: "app.v2.apk" gives "apk", "name." gives "", and a
			// name with no dot, or one StringUtils.isEmpty reports as empty, gives null.
			int start = fileUrl.lastIndexOf(".");
			if (start > -1)
				ext = fileUrl.substring(start + 1);
		}
		
		return ext;
	}
	
	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void disconnectQuietly(HttpURLConnection urlConn) {
		if (urlConn != null)
			urlConn.disconnect();
	}
	
	public static Bitmap downloadBitmap(String url) throws IOException {
		URL bitmapURL = null;
		InputStream is = null;
		HttpURLConnection urlConn = null;
		Bitmap bitmap = null;
		// MalformedURLException is rethrown unchanged; a stream that is not a decodable image
		// gives null rather than an exception.
		try {
			bitmapURL = new URL(url);
		} catch (MalformedURLException e) {
			throw e;
		}
		
		try {
			urlConn = (HttpURLConnection) bitmapURL.openConnection();
			urlConn.setDoInput(true);
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);
			urlConn.connect();
			is = urlConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			closeQuietly(is);
			disconnectQuietly(urlConn);
		}
		
		return bitmap;
	}
	
	private static byte[] readAllBytes(InputStream inputStream) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (true) {
			// Reads one byte per call until the end of the stream (-1).
			int result = inputStream.read();
			if (result == -1)
				break;
			bos.write(result);
		}
		byte[] rawBuff = bos.toByteArray();
		bos.close();
		return rawBuff;
	}
	
	public static byte[] downloadBytes(String url) {
		URL bitmapUrl = null;
		InputStream inputReader = null;
		HttpURLConnection urlConn = null;
		byte[] rbody = null;
		// Errors are swallowed: a malformed URL leaves bitmapUrl null, so openConnection throws
		// and the catch below ends with null, as it does for any network or read failure.
		try {
			bitmapUrl = new URL(url);
		} catch (MalformedURLException e) {
		
		}
		
		try {
			urlConn = (HttpURLConnection) bitmapUrl.openConnection();
			urlConn.setDoInput(true);
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);
			urlConn.connect();
			inputReader = urlConn.getInputStream();
			rbody = readAllBytes(inputReader);
		} catch (Throwable e) {
		
		} finally {
			closeQuietly(inputReader);
			disconnectQuietly(urlConn);
		}
		return rbody;
	}
	
}
