/*
 * Worker thread for CategoryImageLoader. Each message 0 posted by request takes every entry at
 * state 0, loads it according to its category on this thread and stores it with cacheValue under
 * category + "_" + key. After each item it posts message 2 to the owner's handler, so views update
 * one at a time. Failed loads are cached as null as well.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

class CategoryImageThread extends HandlerThread implements Callback {
	final CategoryImageLoader owner;
	private final ContentResolver resolver;
	private final ArrayList<String> pendingKeys = new ArrayList<String>();
	private final ArrayList<String> pendingNames = new ArrayList<String>();
	private final ArrayList<String> pendingCategories = new ArrayList<String>();
	
	private Handler handler;

	public CategoryImageThread(CategoryImageLoader owner,
			ContentResolver resolver) {
		super(CategoryImageLoader.logTag);
		this.owner = owner;
		this.resolver = resolver;
	}

	/**
	 * Names and categories are read by index because pendingKeys shrinks as each key is removed
	 * inside the loop, whether or not it loaded.
	 */
	private void loadPending() {
		this.owner.collectPending(pendingKeys, pendingNames, pendingCategories);
		final int length = pendingKeys.size();
		if (length == 0) {
			return;
		}
		for (int i = 0; i < length; i++) {
			String key = pendingNames.get(i);
			String category = pendingCategories.get(i);
			Object obj = owner.loadByCategory(category, key);
			owner.cacheValue(category + "_" + key, obj);
			pendingKeys.remove(key);
			owner.handler.sendEmptyMessage(2);
		}
		for (int j = 0, size = pendingKeys.size(); j < size; j++) {
			this.owner.cacheValue(pendingKeys.get(j), null);
		}
	}

	/**
	 * getLooper waits until the thread is running, so call this after start. The handler is
	 * created once and reused.
	 */
	public void request() {
		if (this.handler == null) {
			this.handler = new Handler(getLooper(), this);
		}
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadPending();
		return true;
	}
}
