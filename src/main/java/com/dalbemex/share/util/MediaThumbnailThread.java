/*
 * Worker thread for ImageLoader. Each message 0 posted by request collects the owner's waiting
 * items as keys, names and categories. It loads each item through loadBitmap on this thread and
 * stores it with cacheBitmap under category + "_" + key. After each item it posts message 2 to the
 * owner's handler.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

class MediaThumbnailThread extends HandlerThread implements Callback {
	private final ArrayList<String> pendingKeys = new ArrayList<String>();
	private final ArrayList<String> pendingNames = new ArrayList<String>();
	private final ArrayList<String> pendingCategories = new ArrayList<String>();
	final ImageLoader owner;
	private final ContentResolver resolver;
	private Handler handler;

	public MediaThumbnailThread(ImageLoader owner, ContentResolver resolver) {
		super(ImageLoader.TAG_COPY);
		this.owner = owner;
		this.resolver = resolver;
	}

	/**
	 * The three lists come back index-aligned. Names and categories are read by index because
	 * pendingKeys shrinks as each key is removed.
	 */
	private void loadPending() {
		this.owner.collectPending(this.pendingKeys, this.pendingNames, this.pendingCategories);
		final int length = this.pendingKeys.size();
		if (length == 0) {
			return;
		}
		for (int i = 0; i < length; i++) {
			String key = this.pendingNames.get(i);
			String category = this.pendingCategories.get(i);

			Object obj = this.owner.loadBitmap(category, key);
			this.owner.cacheBitmap(category + "_" + key, obj);
			this.pendingKeys.remove(key);
			owner.handler.sendEmptyMessage(2);
		}
		for (int j = 0, size = this.pendingKeys.size(); j < size; j++) {
			this.owner.cacheBitmap(this.pendingKeys.get(j), null);
		}
	}

	/**
	 * The handler is created once on this thread's Looper; getLooper waits for the thread to
	 * start, so call this after start.
	 */
	public void request() {
		if (this.handler == null) {
			this.handler = new Handler(getLooper(), this);
		}
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		this.loadPending();
		return true;
	}
}
