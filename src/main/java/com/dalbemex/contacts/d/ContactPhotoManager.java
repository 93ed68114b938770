/*
 * Shows contact photos in ImageViews, decoding them on a PhotoLoader thread and caching the
 * bitmaps softly by id. A cache miss puts the view in pendingViews and posts a load request to
 * this object's handler. The loader claims the pending ids, stores the results with cacheBitmap
 * and posts MESSAGE_PHOTOS_LOADED back, where processPending retries the waiting views. A
 * PhotoEntry goes from state 0 (needs loading) to 1 (claimed) to 2 (loaded, with a bitmap or
 * without one).
 */
package com.dalbemex.contacts.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ContactPhotoManager implements Handler.Callback {
	static final int MESSAGE_REQUEST_LOADING = 1;
	static final int MESSAGE_PHOTOS_LOADED = 2;
	Handler handler;
	static final String[] emptyArray = new String[0];
	/**
	 * PhotoLoader reads column 0 as the row id and column 1 as the image bytes.
	 */
	final String[] projection = new String[] { ContactsContract.Data._ID, "data15" };
	/**
	 * Keeps at most one MESSAGE_REQUEST_LOADING message queued; handleMessage clears it.
	 */
	private boolean scheduled;
	private volatile boolean paused;
	private final int placeholderRes;
	private final Context context;
	private final ConcurrentHashMap cache = new ConcurrentHashMap();
	/**
	 * Keyed by ImageView, so a recycled view waits only for the last id asked for it.
	 */
	private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
	private PhotoLoader loader;

	public ContactPhotoManager(Context context, int placeholderRes) {
		this.placeholderRes = placeholderRes;
		this.context = context;
		handler = new Handler(this);
	}

	/**
	 * 当照片被载入之后该方法将会被调用.
	 */
	void cacheBitmap(long id, byte[] data) {
		// Skipped while paused: the entry stays at state 1, so tryShowCached later resets it to 0
		// and it loads again.
		if (paused) {
			return;
		} else {
			PhotoEntry pe = new PhotoEntry();
			pe.state = 2;
			if (data != null) {
				try {
					Bitmap b = BitmapFactory.decodeByteArray(data,
							0, data.length, null);
					if (b != null) {
						pe.bitmapRef = new SoftReference(b);
					}
				} catch (OutOfMemoryError e) {

				}
			}
			// Missing data or a failed decode still stores state 2 without a bitmap, so the
			// placeholder stays and the id is not queried again.
			cache.put(Long.valueOf(id), pe);
		}
	}

	void collectPending(ArrayList ids,
			ArrayList idStrings) {
		ids.clear();
		idStrings.clear();
		Iterator iterator = this.pendingViews.values().iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Long id = (Long) iterator.next();
			PhotoEntry entry = (PhotoEntry) cache.get(id);
			// Marking claimed ids as 1 stops a duplicate id, or a later batch, from querying them
			// again.
			if ((entry == null) || (entry.state != 0))
				continue;
			entry.state = 1;
			ids.add(id);
			idStrings.add(id.toString());
		}
	}

	/**
	 * 按照指定的id来显示一个缓存的联系人照片,如果存在的话.否则显示占位符.
	 */
	private boolean tryShowCached(ImageView view, long id) {
		PhotoEntry entry = (PhotoEntry) cache.get(id);
		if (entry == null) {
			entry = new PhotoEntry();
			cache.put(Long.valueOf(id), entry);
		} else if (entry.state == 2) {
			if (entry.bitmapRef == null) {
				view.setImageResource(placeholderRes);
				return true;
			}
			Bitmap b = (Bitmap) entry.bitmapRef.get();
			if (b != null) {
				view.setImageBitmap(b);
				return true;
			}
			// The soft reference was cleared, so fall through to the placeholder and a reload.
			entry.bitmapRef = null;
		}
		view.setImageResource(placeholderRes);
		entry.state = 0;
		return false;
	}

	private void scheduleLoad() {
		if (scheduled) {
			return;
		}
		scheduled = true;
		handler.sendEmptyMessage(ContactPhotoManager.MESSAGE_REQUEST_LOADING);
	}

	private void processPending() {

		Iterator iterator = ((AbstractMap) this.pendingViews).keySet()
				.iterator();
		while (true) {
			boolean bool = iterator.hasNext();
			if (bool) {
				ImageView view = (ImageView) iterator.next();
				long id = ((Long) this.pendingViews.get(view)).longValue();
				if (this.tryShowCached(view, id)) {
					iterator.remove();
				}
			} else {
				if (!this.pendingViews.isEmpty())
					this.scheduleLoad();
				return;
			}
		}
	}

	public void shutdown() {
		this.pause();
		if (this.loader != null) {
			this.loader.quit();
			this.loader = null;
		}
		this.pendingViews.clear();
		this.cache.clear();
	}

	/**
	 * 异步加载照片并且在结束时设定ImageView.
	 */
	public void loadPhoto(ImageView view, long id) {
		// Id 0 cancels any pending load for the view without changing its image.
		if (id == 0) {
			pendingViews.remove(view);
		} else {
			if (tryShowCached(view, id)) {
				pendingViews.remove(view);
			} else {
				pendingViews.put(view, Long.valueOf(id));
				if (!paused) {
					scheduleLoad();
				}
			}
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
		boolean ret = true;
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			// Cleared first so that loads requested from now on can post a new message.
			scheduled = false;
			if (!paused) {
				if (loader == null) {
					loader = new PhotoLoader(this, context.getContentResolver());
					loader.start();
				}
				loader.requestLoad();
			}
			break;
		case MESSAGE_PHOTOS_LOADED:
			if (!paused)
				processPending();
			break;
		default:
			ret = false;
		}

		return ret;
	}
}
