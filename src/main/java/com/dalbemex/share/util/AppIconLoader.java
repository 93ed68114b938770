/*
 * Shows app icons as the top compound drawable of TextViews, loading them on a worker thread and
 * caching them through soft references. display binds a cached icon or the placeholder at once and
 * records the view in pendingViews. Message 1 starts or wakes an AppIconThread, which calls
 * collectPending, loadAppIcon and cacheDrawable from its own thread and posts message 2, after
 * which dispatchPending binds the finished icons. Each entry moves from 0 (needs load) to 1 (taken
 * by the worker) to 2 (done). pause makes both messages do nothing and makes cacheDrawable drop
 * the worker's results.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AppIconLoader implements Callback {
	final Handler handler;
	private final Context context;
	private final int placeholderRes;
	private Drawable placeholderDrawable;
	/**
	 * Keyed by package name and shared with the worker thread, which is why the map is concurrent.
	 */
	private final ConcurrentHashMap<String, ContactPhotoEntry> entries = new ConcurrentHashMap<String, ContactPhotoEntry>();
	private final static String[] emptyArray = new String[0];
	/**
	 * Maps each waiting view to the package it should show; a later display for the same view
	 * replaces the key, so only its latest request is bound.
	 */
	private final ConcurrentHashMap<TextView, String> pendingViews = new ConcurrentHashMap<TextView, String>();
	private AppIconThread loaderThread;
	/**
	 * Stays set until message 1 is handled, so repeated scheduleLoad calls post only one message.
	 */
	private boolean scheduled;
	private boolean paused;
	float iconSize = 0.0f;
	public AppIconLoader(Context context, int placeholderRes) {
		// Handler(Callback) uses the Looper of the constructing thread, so messages 1 and 2 run on
		// that thread, which should be the one that owns the views.
		this.handler = new Handler(this);
		this.placeholderRes = placeholderRes;
		this.context = context;
		iconSize = this.context.getResources().getDimension(
				R.dimen.app_icon_width);
		placeholderDrawable = this.context.getResources().getDrawable(this.placeholderRes);
		// setCompoundDrawables draws only drawables that already have bounds, unlike its
		// WithIntrinsicBounds variant.
		placeholderDrawable.setBounds(0, 0, (int) iconSize, (int) iconSize);
	}

	/**
	 * Runs on the worker thread and returns null for an empty name or for a package the
	 * PackageManager does not know.
	 */
	final Drawable loadAppIcon(String packageName) {
		
		Drawable ge = null;
		if(StringUtils.isNotEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
					PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					if(pi == null) {
						return null;
					}
					ge = pi.applicationInfo.loadIcon(pm);
					if(ge != null) {
						return ge;
					}
			} catch (NameNotFoundException e) {
				
			}
		}
		return ge;
	}
	
	/**
	 * While paused, the result is dropped and the entry goes back to 0 so collectPending offers it
	 * again after resume. Otherwise a null value still marks the entry 2 with no reference, which
	 * tryBindCached treats as "show the placeholder and don't retry".
	 */
	void cacheDrawable(String key, Drawable value) {
		if (this.paused) {
			ContactPhotoEntry pausedEntry = this.entries.get(key);
			if (pausedEntry != null) {
				pausedEntry.state = 0;
			}
			return;
		}

		ContactPhotoEntry entry = this.entries.get(key);
		if (entry == null) {
			entry = new ContactPhotoEntry();
			this.entries.put(key, entry);
		}

		if (value != null) {
			entry.valueRef = new SoftReference<Drawable>(value);
		}
		entry.state = 2;
	}

	/**
	 * Runs on the worker thread and moves each entry still at 0 to 1, so a later round does not
	 * load it twice. Both lists receive the same strings.
	 */
	void collectPending(ArrayList<String> result, ArrayList<String> names) {
		result.clear();
		names.clear();

		for (String key : this.pendingViews.values()) {
			ContactPhotoEntry entry = this.entries.get(key);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				result.add(key);
				names.add(key.toString());
			}
		}

	}

	/**
	 * Returns true when the view is final: it shows the icon, or the placeholder after a load that
	 * found nothing. Otherwise it shows the placeholder, resets the entry to 0 and returns false
	 * so the caller queues the view. For example, an entry at 2 whose soft reference the GC
	 * cleared drops the reference and falls through to 0, so the icon is loaded again.
	 */
	private boolean tryBindCached(TextView view, String key) {
		ContactPhotoEntry entry = this.entries.get(key);
		if (entry == null) {
			entry = new ContactPhotoEntry();
			this.entries.put(key, entry);
		} else {
			if (entry.state == 2) {
				if (entry.valueRef == null) {
					view.setCompoundDrawables(null, placeholderDrawable, null, null);
					return true;
				}
				Drawable ge = entry.valueRef.get();
				if (ge != null) {
					// One Drawable can be shared by several views, so its bounds are set again on
					// every bind.
					ge.setBounds(0, 0, (int) iconSize, (int) iconSize);
					view.setCompoundDrawables(null, ge, null, null);
					return true;
				}

				entry.valueRef = null;
			}
		}
		view.setCompoundDrawables(null, placeholderDrawable, null, null);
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
	 * Runs on message 2. Bound views leave the map through the iterator, and any view still
	 * waiting starts another load round.
	 */
	private void dispatchPending() {
		Iterator<TextView> viewIterator = pendingViews.keySet().iterator();
		while (viewIterator.hasNext()) {
			final TextView pendingView = viewIterator.next();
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
	
	public void pause() {
		paused = true;
	}

	/**
	 * Pauses first so that a result the worker still delivers is dropped, then ends the worker.
	 */
	public void shutdown() {
		pause();
		if (loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
	}

	/**
	 * An empty uid shows the placeholder and cancels any earlier request for the view. While
	 * paused, the view is only queued, and resume schedules it.
	 */
	public void display(TextView view, String uid) {
		if (StringUtils.isEmpty(uid)) {
			view.setCompoundDrawables(null, placeholderDrawable, null, null);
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
			// Clearing the flag first lets a display made during this round post a fresh message
			// 1. The thread is created lazily and then reused.
			scheduled = false;
			
			if (!paused) {
				if (loaderThread == null) {
					loaderThread = new AppIconThread(this,
							context.getContentResolver());
					loaderThread.start();
				}
				loaderThread.request();
			}
			return true;
		// The worker posts message 2 after each icon it loads.
		case 2:
			if (!paused) {
				dispatchPending();
			}
			return true;
			default:
				return false;
		}
	}
}
