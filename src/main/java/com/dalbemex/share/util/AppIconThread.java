/*
 * Worker thread for AppIconLoader. Each message 0 posted by request takes all entries at state 0
 * from the owner and loads their icons on this thread. Each found icon goes back through
 * cacheDrawable, followed by a message 2 to the owner's handler. Keys with no icon are cached as
 * empty, so they are not tried again.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

class AppIconThread extends HandlerThread implements Callback {
	private final ArrayList<String> pendingKeys = new ArrayList<String>();
	private final ArrayList<String> pendingNames = new ArrayList<String>();
	final AppIconLoader owner;
	private final ContentResolver resolver;
	private Handler handler;

	public AppIconThread(AppIconLoader owner,
			ContentResolver resolver) {
		super("ContactPhotoLoader");
		this.owner = owner;
		this.resolver = resolver;
	}

	/**
	 * Names are read by index because pendingKeys shrinks as loaded keys are removed. For example,
	 * keys [a, b, c] where only b loads leave [a, c], which the second loop caches as null.
	 */
	private void loadPending() {
		this.owner.collectPending(pendingKeys, pendingNames);
		final int length = this.pendingKeys.size();
		if (length == 0) {
			return;
		}
		for (int i = 0; i < length; i++) {
			String key = pendingNames.get(i);
			Drawable drawable = this.owner.loadAppIcon(key);
			if(drawable != null) {
				drawable.setBounds(0, 0, (int) owner.iconSize,(int) owner.iconSize);
				this.owner.cacheDrawable(key, drawable);
				pendingKeys.remove(key);
				owner.handler.sendEmptyMessage(2);
			}
		}
		for (int j = 0, size = pendingKeys.size(); j < size; j++) {
			this.owner.cacheDrawable(pendingKeys.get(j), null);
		}
	}

	/**
	 * getLooper blocks until the thread has started, so call this after start. The handler is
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
		this.loadPending();
		return true;
	}
}
