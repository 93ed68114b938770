/*
 * Loads and caches images for the app, contact, picture, music, video and file categories into
 * ImageViews on a worker thread. entries is keyed by category + "_" + key, for example
 * "picture_42", and each entry moves from 0 (needs load) to 1 (taken by the worker) to 2 (done).
 * display binds a cached image or the category's placeholder and records the view. Message 1
 * starts or wakes a CategoryImageThread, which calls collectPending, loadByCategory and cacheValue
 * and posts message 2, so that dispatchPending binds the results. release stops the worker and
 * empties both maps.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.ilauncher2.market.info.MarketIconLoader;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.music.media.MusicQuery;
import com.dalbemex.share.picture.media.MediaQuery;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryImageLoader implements Callback {
	final Handler handler;
	private final ConcurrentHashMap<String, CategoryImageEntry> entries = new ConcurrentHashMap<String, CategoryImageEntry>();
	private final static String tag = CategoryImageLoader.class.getSimpleName();
	final static String logTag = CategoryImageLoader.class
			.getSimpleName();
	private final static String[] emptyArray = new String[0];
	/**
	 * Each view maps to a small map holding its "key" and "category"; a newer display for the same
	 * view replaces it.
	 */
	private final ConcurrentHashMap<ImageView, Map<String, String>> pendingViews = new ConcurrentHashMap<ImageView, Map<String, String>>();
	private CategoryImageThread loaderThread;
	private boolean scheduled;
	/**
	 * Also read by the worker thread in cacheValue, hence volatile.
	 */
	private volatile boolean paused;
	private Context context = null;
	
	private final int appIconRes;
	private final int pictureRes;
	private final int musicRes;
	private final int videoRes;
	private final int fileRes;
	private final int contactRes;
	
	public CategoryImageLoader(Context context, int appIconRes, int pictureRes, int musicRes, int videoRes, int fileRes, int contactRes) {
		this.handler = new Handler(this);
		this.appIconRes = appIconRes;
		this.pictureRes = pictureRes;
		this.musicRes = musicRes;
		this.videoRes = videoRes;
		this.fileRes = fileRes;
		this.contactRes = contactRes;
		this.context = context;
	}

	/**
	 * Each category loader catches OutOfMemoryError and any Exception and returns null. cacheValue
	 * records that null as done with no image, so the placeholder stays and the item is not
	 * retried.
	 */
	private Bitmap loadPicture(long key) {
		Bitmap ge = null;
		try{
		ge = MediaQuery.loadThumbnail(context, key);
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	private Bitmap loadMusic(String path) {
		Bitmap ge = null;
		try{
			ge = MusicQuery.getEmbeddedArt(path, context);
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	private Bitmap loadVideo(long key) {
		Bitmap ge = null;
		try{
			ge = com.dalbemex.share.video.media.MediaQuery.loadThumbnail(context, key);
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	private Bitmap loadFile(String path) {
		Bitmap ge = null;
		try{
			ge = FileUtils.getFileThumbnailByName(context, path);
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	private Bitmap loadContact(long key) {
		Bitmap ge = null;
		try{
			ge = ContactPhotoUtils.loadPhotoByRawId(key, context);
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	/**
	 * Tries the installed package first. If that finds no icon, it falls back to the file path
	 * saved on the "app_" entry and reads the icon from that file if the file exists.
	 */
	private Drawable loadAppIcon(String packageName) {
		Drawable ge = null;
		try{
			if(StringUtils.isNotEmpty(packageName)) {
				PackageManager pm = context.getPackageManager();
				try {
						PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
						if(pi != null) {
							ge = pi.applicationInfo.loadIcon(pm);
							if(ge != null) {
								return ge;
							}
						}
				} catch (NameNotFoundException e) {
					
				}
			}
			// This path was stored by tryBindCached, from display's path argument, when the entry
			// was first created.
			String path = entries.get("app" + "_" + packageName).path;
			if (!StringUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					ge = MarketIconLoader.loadAppInfo(context, path).getIcon();
				}
			}
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ge;
	}
	
	/**
	 * Runs on the worker thread. Keys for contact, picture and video must be decimal ids:
	 * Long.parseLong runs here, outside the loaders' catches, and throws NumberFormatException for
	 * any other text. An empty key or an unknown category yields null.
	 */
	Object loadByCategory(String category, String key) {
		Object ge = null;
		if (StringUtils.isEmpty(key)) {
			return ge;
		}

		if ("app".equals(category)) {
			ge = loadAppIcon(key);
		} else if ("contact".equals(category)) {
			ge = loadContact(Long.parseLong(key));
		} else if ("picture".equals(category)) {
			ge = loadPicture(Long.parseLong(key));
		} else if ("music".equals(category)) {
			ge = loadMusic(key);
		} else if ("video".equals(category)) {
			ge = loadVideo(Long.parseLong(key));
		} else if ("file".equals(category)) {
			ge = loadFile(key);
		}
		return ge;
	}
	
	/**
	 * For an unknown category, the view keeps whatever image it already shows.
	 */
	private void setPlaceholder(ImageView view, String category) {
		if ("app".equals(category)) {
			view.setImageResource(appIconRes);
		} else if ("picture".equals(category)) {
			view.setImageResource(pictureRes);
		} else if ("contact".equals(category)) {
			view.setImageResource(contactRes);
		} else if ("music".equals(category)) {
			view.setImageResource(musicRes);
		} else if ("video".equals(category)) {
			view.setImageResource(videoRes);
		} else if ("file".equals(category)) {
			view.setImageResource(fileRes);
		}
	}
	
	/**
	 * While paused, the result is dropped and the entry is reset to 0 for a later round. The state
	 * is set to 2 before the reference is made, so if making the reference runs out of memory, the
	 * entry ends up done without an image and shows the placeholder.
	 */
	void cacheValue(String key, Object value) {
		if (this.paused) {
			CategoryImageEntry pausedEntry = this.entries.get(key);
			if (pausedEntry != null) {
				pausedEntry.state = 0;
			}
			return;
		}

		CategoryImageEntry entry = this.entries.get(key);
		if (entry == null) {
			entry = new CategoryImageEntry();
			this.entries.put(key, entry);
		}

		entry.state = 2;
		if (value != null) {
			try{
			entry.valueRef = new SoftReference<Object>(value);
			} catch (OutOfMemoryError e) {
				
			}
		}
	}

	/**
	 * Moves each waiting entry from 0 to 1 so it is loaded only once. The three lists stay
	 * index-aligned, so one item's key and category sit at the same index.
	 */
	final void collectPending(ArrayList<String> result, ArrayList<String> names, ArrayList<String> categories) {
		result.clear();
		names.clear();
		categories.clear();

		for (Map<String, String> dic : this.pendingViews.values()) {
			String key = dic.get("key");
			String category = dic.get("category");
			
			CategoryImageEntry entry = this.entries.get(category + "_" + key);
			if (entry != null && entry.state == 0) {
				entry.state = 1;
				result.add(key);
				names.add(key.toString());
				categories.add(category);
			}
		}

	}

	/**
	 * Returns true when the view shows its final image: the cached Bitmap or Drawable, or the
	 * placeholder after an empty load or a value of another type. A new entry records the category
	 * and path, and a cleared soft reference drops the entry back to 0 so the image is reloaded. A
	 * false result tells the caller to queue the view.
	 */
	private boolean tryBindCached(ImageView view, String category, String key, String path) {
		String itemKey = category + "_" + key;
		CategoryImageEntry entry = this.entries.get(itemKey);
		if (entry == null) {
			entry = new CategoryImageEntry();
			entry.category = category;
			entry.path = path;
			this.entries.put(itemKey, entry);
		} else {
			if (entry.state == 2) {
				if (entry.valueRef == null) {
					setPlaceholder(view, category);
					return true;
				}
				 Object itemObj = entry.valueRef.get();
				if (itemObj != null) {
					if(itemObj instanceof Bitmap) {
						view.setImageBitmap((Bitmap) itemObj);
					}else if(itemObj instanceof Drawable){
						view.setImageDrawable((Drawable) itemObj);
					}else {
						setPlaceholder(view, category);
					}
					return true;
				}

				entry.valueRef = null;
			}
		}
		setPlaceholder(view, category);
		entry.state = 0;
		//需要加载
		return false;
	}

	private void scheduleLoad() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Runs on message 2. The path is read from the existing entry so tryBindCached gets it back
	 * unchanged, and any views still waiting start another load round.
	 */
	private void dispatchPending() {
		Iterator<ImageView> viewIterator = pendingViews.keySet().iterator();
		while (viewIterator.hasNext()) {
			final ImageView pendingView = viewIterator.next();
			Map<String, String> dic = pendingViews.get(pendingView);
			String category = dic.get("category");
			String key = dic.get("key");
			CategoryImageEntry entry = this.entries.get(category + "_" + key);
			String packageName = entry.path;
			boolean bound = tryBindCached(pendingView, category, key, packageName);
			if (bound) {
				viewIterator.remove();
			}
		}

		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	/**
	 * The loader stays paused afterwards, so display only queues views until resume is called.
	 */
	public void release() {
		pause();
		if (this.loaderThread != null) {
			this.loaderThread.quit();
			this.loaderThread = null;
		}
		this.pendingViews.clear();
		this.entries.clear();
	}

	/**
	 * An empty key shows the placeholder and cancels the view's earlier request. While paused, a
	 * view that needs loading is queued but not scheduled.
	 */
	public void display(ImageView view, String category, String key, String path) {
		if (StringUtils.isEmpty(key)) {
			setPlaceholder(view, category);
			this.pendingViews.remove(view);
		} else if (tryBindCached(view, category, key, path)) {
			this.pendingViews.remove(view);
		} else {
			Map<String, String> dic = new HashMap<String, String>();
			dic.put("key", key);
			dic.put("category", category);
			this.pendingViews.put(view, dic);
			if (!this.paused) {
				scheduleLoad();
			}
		}
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
		if (!this.pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Clearing the flag first lets a display made during this round post a new message 1.
			// The worker is created once and reused until release.
			this.scheduled = false;
			if (!this.paused) {
				if (this.loaderThread == null) {
					this.loaderThread = new CategoryImageThread(this,
							this.context.getContentResolver());
					this.loaderThread.start();
				}
				this.loaderThread.request();
			}
			return true;
		// The worker posts message 2 after each item it processes.
		case 2:
			if (!this.paused) {
				dispatchPending();
			}
			return true;
		}
		return false;
	}
}
