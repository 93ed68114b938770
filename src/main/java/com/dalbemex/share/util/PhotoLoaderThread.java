/*
 * A HandlerThread that runs photo loads for a PhotoLoader away from the caller's thread.
 * requestLoad posts message 0 to this thread's looper. Each message runs one pass that takes the
 * owner's current pending ids, loads and stores each bitmap, and posts message 2 to the owner
 * after each photo.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
	private Handler handler;
	private final ContentResolver resolver;
	private final StringBuilder builder = new StringBuilder();
	private final ArrayList ids = new ArrayList();
	private final ArrayList idStrings = new ArrayList();
	final PhotoLoader owner;

	public PhotoLoaderThread(PhotoLoader photoLoader,
			ContentResolver contentResolver) {
		super("ContactPhotoLoader");
		owner = photoLoader;
		resolver = contentResolver;
	}

	private void loadPending() {
		owner.collectPending(ids, idStrings);
		int length = ids.size();
		if (length == 0)
			return;
		for (int i = 0; i < length; i++) {
			// The id is parsed back from its string copy, giving the same value as the Long at
			// that index.
			Long contactId = Long.parseLong((String) idStrings.get(i));
			Bitmap bitmap = owner.loadBitmap(contactId);
			owner.putBitmap(contactId, bitmap);
			// contactId is a Long, so this removes that value rather than an index, leaving in ids
			// only what was not yet stored.
			ids.remove(contactId);
			owner.handler.sendEmptyMessage(2);
		}
		// Anything still in ids is stored as loaded with no bitmap.
		int count = ids.size();
		for (int i = 0; i < count; i++)
			owner.putBitmap((Long) ids.get(i), null);
	}

	public void requestLoad() {
		if (handler == null)
			handler = new Handler(getLooper(), this);
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadPending();
		return true;
	}
}
