/*
 * Shows file thumbnails in ImageViews, caching Bitmaps by path through soft references and loading
 * them through a FileThumbnailThread. display binds a cached bitmap or the placeholder and records
 * the view. Message 1 starts or wakes the worker, which takes keys through collectPending and
 * returns bitmaps through cacheBitmap, and message 2 makes dispatchPending bind them. Entries go
 * from 0 (needs load) to 1 (taken) to 2 (done).
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.share.file.media.FileUtils;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class FileThumbnailLoader implements Callback {
	final Handler handler;
	private final Context context;
	private final int placeholderRes;
	private final ConcurrentHashMap<String, ThumbnailEntry> entries = new ConcurrentHashMap<String, ThumbnailEntry>();
	private final static String logTag = FileThumbnailLoader.class
			.getSimpleName();
	private final static String[] emptyArray = new String[0];
	private final ConcurrentHashMap<ImageView, String> pendingViews = new ConcurrentHashMap<ImageView, String>();
	private FileThumbnailThread loaderThread;
	private boolean scheduled;
	private volatile boolean paused;
	
	public FileThumbnailLoader(Context context, int placeholderRes) {
		// Messages are handled on the Looper of the thread that constructs the loader.
		this.handler = new Handler(this);
		this.placeholderRes = placeholderRes;
		this.context = context;
		
	}

	public Bitmap loadThumbnail(String path) {
		return FileUtils.getFileThumbnail(context, path);
	}
	
	/**
	 * Called from the worker thread. A null value still moves the entry to state 2, so its view
	 * gets the placeholder and the key is not loaded again. While paused, the result is dropped
	 * and the entry goes back to 0.
	 */
	void cacheBitmap(String key, Bitmap value) {
		if (this.paused) {
			ThumbnailEntry pausedEntry = this.entries.get(key);
			if (pausedEntry != null) {
				pausedEntry.state = 0;
			}
			return;
		}

		ThumbnailEntry entry = this.entries.get(key);
		if (entry == null) {
			entry = new ThumbnailEntry();
			this.entries.put(key, entry);
		}

		entry.state = 2;
		if (value != null) {
			entry.valueRef = new SoftReference<Bitmap>(value);
		}
		this.entries.put(key, entry);
	}

	/**
	 * Moves each waiting entry from 0 to 1 so it is handed out only once. The sets collapse a path
	 * shown by several views into a single load, and both sets receive the same paths.
	 */
	void collectPending(HashSet<String> results,
			HashSet<String> resultNames) {
		results.clear();
		resultNames.clear();
		for (String key : this.pendingViews.values()) {
			ThumbnailEntry entry = this.entries.get(key);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				results.add(key);
				resultNames.add(key);
			}

		}

	}

	/**
	 * Returns true when the view is final: it shows its cached bitmap, or the placeholder after a
	 * load with no result. For a new entry, or a bitmap the GC has cleared, it resets the entry to
	 * 0 and returns false, so the caller queues the view.
	 */
	private boolean tryBindCached(ImageView view, String key) {
		ThumbnailEntry entry = this.entries.get(key);
		if (entry == null) {
			entry = new ThumbnailEntry();
			this.entries.put(key, entry);
		} else {
			if (entry.state == 2) {
				if (entry.valueRef == null) {
					view.setImageResource(this.placeholderRes);
					return true;
				}
				Bitmap bitmap = entry.valueRef.get();
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					return true;
				}

				entry.valueRef = null;
			}
		}
		view.setImageResource(this.placeholderRes);
		entry.state = 0;
		return false;
	}

	private void scheduleLoad() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Runs on message 2. Views whose bitmap is now bound leave the map, and the rest start another
	 * load round.
	 */
	private void dispatchPending() {
		Iterator<ImageView> viewIterator = pendingViews.keySet().iterator();
		while (viewIterator.hasNext()) {
			final ImageView pendingView = viewIterator.next();
			String key = pendingViews.get(pendingView);
			boolean bound = tryBindCached(pendingView, key);
			if (bound) {
				viewIterator.remove();
			}
		}

		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	/**
	 * The loader stays paused afterwards, so later display calls only queue views until resume is
	 * called.
	 */
	public void release() {
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		pendingViews.clear();
		entries.clear();
	}

	/**
	 * Only null skips loading; an empty string is queued like any other path. While paused, the
	 * view waits in pendingViews until resume.
	 */
	public void display(ImageView view, String uid) {
		if (uid == null) {
			view.setImageResource(this.placeholderRes);
			pendingViews.remove(view);
		} else if (tryBindCached(view, uid)) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, uid);
			if (!paused) {
				scheduleLoad();
			}
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Clearing the flag first lets displays made during this round post another message 1.
			// The worker is created lazily and then reused.
			scheduled = false;
			
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new FileThumbnailThread(this,
							context.getContentResolver());
					loaderThread.start();
				}
				loaderThread.requestLoad();
			}
			return true;
		case 2:
			// Ignored while paused; the views stay queued and resume schedules them again.
			if (!paused) {
				dispatchPending();
			}
			return true;
			default:
				return false;
		}
	}
}
