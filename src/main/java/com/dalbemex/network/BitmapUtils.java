/*
 * Static bitmap helpers with no shared state. They draw a Drawable or copy a View's drawing cache
 * into a Bitmap, scale to target pixel sizes, convert to and from PNG bytes, and decode a base64
 * photo field read from a text file.
 */
package com.dalbemex.network;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class manage common operation of bitmap
 */
public class BitmapUtils {

	/**
	 * widthScale and heightScale are target sizes in pixels, and 0 keeps that dimension. For
	 * example, 200×100 with (50, 0) gives scaleW 0.25 and scaleH 1, so the result is 50×100.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int widthScale, int heightScale) {
		int w = src.getWidth();
		int h = src.getHeight();

		Matrix matrix = new Matrix();
		float scaleW = 1;
		float scaleH = 1;
		if (widthScale != 0)
			scaleW = ((float) widthScale) / w;
		if (heightScale != 0)
			scaleH = ((float) heightScale) / h;
		matrix.postScale(scaleW, scaleH);

		// filter=true smooths the pixels while scaling.
		Bitmap outBitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		return outBitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		// A drawable without an intrinsic size reports -1, and createBitmap throws an
		// IllegalArgumentException on a non-positive size.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// A translucent or transparent drawable gets ARGB_8888 to keep alpha. An opaque one gets
		// RGB_565, which uses half the memory.
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;
		bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}
	
	public static Bitmap drawableToSquareBitmap(Drawable drawable, int width) {
		Bitmap bitmap;
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;

		bitmap = Bitmap.createBitmap(width, width, config);
		Canvas canvas = new Canvas(bitmap);
		// The drawable is stretched to fill the square whatever its aspect ratio.
		drawable.setBounds(0, 0, width, width);
		drawable.draw(canvas);

		return bitmap;
	}
	
	public static Bitmap drawableToScaledBitmap(Drawable drawable, int wScale, int hScale) {
		// Drawn at its intrinsic size first, then scaled to the target sizes.
		Bitmap bm = drawableToBitmap(drawable);
		return scaleBitmap(bm, wScale, hScale);
	}
	

	public static Bitmap captureView(View view) {
		view.clearFocus();
		view.setPressed(false);

		boolean willNotCache = view.willNotCacheDrawing();
		// Caching is forced on for the capture, and the saved flag is restored afterwards.
		view.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		// A cache built with a non-transparent background is discarded so that it is rebuilt with
		// a transparent one.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();

		if (cacheBitmap == null) {
			return null;
		}

		// The copy is made before the cache is destroyed and recycled, so the returned bitmap
		// stays valid.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		cacheBitmap.recycle();
		return bitmap;
	}

	public static Bitmap byteArrayToBitmap(byte[] bytePhoto) {
		Bitmap bmp = null;
		// A null or empty array returns null without decoding, and decodeByteArray also returns
		// null for bytes it cannot decode.
		int length = (bytePhoto == null) ? 0 : bytePhoto.length;
		if (length != 0) {
			bmp = BitmapFactory.decodeByteArray(bytePhoto, 0, length);
		}
		return bmp;
	}

	public static byte[] bitmapToBytes(Bitmap imgBmp) {
		if (imgBmp == null) {
			return null;
		}
		ByteArrayOutputStream photoByte = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		imgBmp.compress(Bitmap.CompressFormat.PNG, 100, photoByte);
		return photoByte.toByteArray();
	}

	public static byte[] readPhotoFile(String filePath) {
		byte[] photoBytes = null;
		File file = new File(filePath);
		// Entered whenever the file exists.
		if (file.exists() || file.canRead()) {
			BufferedReader bufr = null;
			try {
				bufr = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				String line = "";

				StringBuilder sb = new StringBuilder();
				String photoStr = "";
				try {
					int index = -1;
					// Reading stops at the first empty line or at end of file. "".equals(null) is
					// false, so the null check ends the loop at EOF.
					while (!"".equals((line = bufr.readLine()))
							&& (line != null)) {

						index = line.indexOf(":");

						// Lines before the photo field are ignored, whether or not they contain a
						// colon.
						if ((0 == sb.length()) && (index < 0)) {
							continue;
						}

						// The key match is case-insensitive. For example, "PHOTO;X=b:abcd"
						// followed by " efgh" collects "abcdefgh".
						if ((index > -1) && line.substring(0, index).toLowerCase().startsWith("photo")) {
							sb.append(line.substring(index + 1));
						} else if (sb.length() > 0) {
							sb.append(line.trim());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				photoStr = sb.toString();
				// Flag 0 is Base64.DEFAULT. Malformed input throws an IllegalArgumentException,
				// and no photo text gives an empty array.
				photoBytes = android.util.Base64.decode(photoStr, 0);
			} catch (FileNotFoundException e) {
				// A missing file is printed, and the method returns null.
				e.printStackTrace();
			} finally {
				try {
					if (bufr != null) {
						bufr.close();
					}
				} catch (IOException e) {
				}
			}
		} else {
			return photoBytes;
		}
		return photoBytes;
	}
}
