/*
 * Shows thumbnails in ImageViews, serving them from a soft-referenced cache and loading missing
 * ones on a PhotoLoaderThread. loadPhoto either shows a cached bitmap or records the view in
 * pendingViews and posts message 1. Handling that message starts the worker, which takes ids
 * through collectPending, fetches them with loadBitmap, stores them with putBitmap and posts
 * message 2 after each one. processPending then retries the waiting views on the thread that
 * created this loader. Entries move from state 0 (needed) to 1 (loading) to 2 (loaded). pause
 * stops scheduling and stops storing results, and release also ends the worker and clears both
 * maps.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.share.picture.media.MediaQuery;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoLoader implements Handler.Callback {
	private PhotoLoaderThread loaderThread;
	/**
	 * Maps each ImageView to the id it still waits for; keying by view means a reused view keeps
	 * only its latest request.
	 */
	private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
	/**
	 * Maps photo id to PhotoCacheEntry; it is read and written by both the worker and the handler
	 * thread.
	 */
	private final ConcurrentHashMap entries = new ConcurrentHashMap();
	private final Context context;
	private final int placeholderRes;
	private static final String[] EMPTY = new String[0];
	/**
	 * Volatile because putBitmap reads it on the worker thread.
	 */
	private volatile boolean paused;
	/**
	 * Set while a message 1 is queued, so repeated requests post only one.
	 */
	private boolean scheduled;
	final Handler handler = new Handler(this);

	public PhotoLoader(Context context, int placeholderRes) {
		super();
		this.placeholderRes = placeholderRes;
		this.context = context;
	}

	/**
	 * Returns null when the query throws; putBitmap then records the id as loaded with no bitmap.
	 */
	final Bitmap loadBitmap(long contactId) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaQuery.loadThumbnail(context, contactId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * While paused the result is dropped and the entry stays in state 1. showCached later resets
	 * it to 0, so it is fetched again.
	 */
	void putBitmap(long id, Bitmap bitmap) {
		if (!paused) {
			PhotoCacheEntry entry = (PhotoCacheEntry) entries.get(id);
			if (entry == null) {
				entry = new PhotoCacheEntry();
				entries.put(id, entry);
			}
			entry.state = 2;
			if (bitmap != null)
				entry.bitmapRef = new SoftReference(bitmap);
		}
	}

	/**
	 * Runs on the worker. It takes ids of waiting views whose entry is in state 0 and marks them 1
	 * so they are fetched once. Two views with the same id add it once, because the second sees
	 * state 1. Both lists are filled in step, as a Long and as its decimal text.
	 */
	void collectPending(ArrayList pending, ArrayList pendingStrings) {
		pending.clear();
		pendingStrings.clear();
		Iterator i$ = pendingViews.values().iterator();
		do {
			if (!i$.hasNext())
				break;
			Long id = (Long) i$.next();
			PhotoCacheEntry entry = (PhotoCacheEntry) entries.get(id);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				pending.add(id);
				pendingStrings.add(id.toString());
			}
		} while (true);
	}

	/**
	 * Returns true when the view is settled now: either the cached bitmap is shown, or a loaded
	 * entry without a bitmap gets the placeholder and a cleared tag. Otherwise the view shows the
	 * placeholder and the entry goes back to state 0, which also covers a bitmap the garbage
	 * collector has cleared.
	 */
	private boolean showCached(ImageView imageView, long id) {
		PhotoCacheEntry entry = (PhotoCacheEntry) entries.get(id);
		if (entry == null) {
			entry = new PhotoCacheEntry();
			entries.put(id, entry);
		} else if (entry.state == 2) {
			if (entry.bitmapRef == null) {
				imageView.setImageResource(placeholderRes);
				imageView.setTag(null);
				return true;
			}
			Bitmap bitmap = (Bitmap) entry.bitmapRef.get();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return true;
			}
		}
		imageView.setImageResource(placeholderRes);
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
	 * Runs after every finished photo: each waiting view is tried again and settled ones are
	 * dropped from pendingViews.
	 */
	private void processPending() {
		Iterator i$ = pendingViews.keySet().iterator();
		do {
			if (!i$.hasNext())
				break;
			ImageView imageView = (ImageView) i$.next();
			Long id = (Long) pendingViews.get(imageView);
			if (showCached(imageView, id))
				i$.remove();
		} while (true);
		// Views still unsettled, for example ones whose bitmap was cleared again, get another load
		// round.
		if (!pendingViews.isEmpty())
			scheduleLoad();
	}

	/**
	 * Leaves the loader paused; because entries are cleared, every photo is loaded again after
	 * resume.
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

	public void loadPhoto(ImageView imageView, long photoId) {
		// Id 0 means no photo, so the view gets the placeholder and any earlier request for it is
		// dropped.
		if (photoId == 0) {
			imageView.setImageResource(placeholderRes);
			pendingViews.remove(imageView);
		} else if (showCached(imageView, photoId)) {
			pendingViews.remove(imageView);
		} else {
			pendingViews.put(imageView, photoId);
			// While paused the view waits in pendingViews until resume schedules it.
			if (!paused)
				scheduleLoad();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty())
			scheduleLoad();
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		switch (msg.what) {
		case 1:
			// start loading pending photos on the worker thread
			scheduled = false;
			if (!paused) {
				// The worker is created on the first load and reused until release.
				if (loaderThread == null) {
					loaderThread = new PhotoLoaderThread(
							this,
							context.getContentResolver());
					loaderThread.start();
				}
				loaderThread.requestLoad();
			}
			result = true;
			break;
		case 2:
			// a photo finished loading; refresh waiting views
			if (!paused)
				processPending();
			result = true;
			break;
		}
		return result;
	}
}
