/*
 * Binds images to ImageViews by string key: the bitmaps are loaded on a worker thread and cached
 * behind SoftReferences. display binds a cached bitmap or the placeholder at once. Otherwise it
 * records the view under its key and posts message 1, which starts the worker if needed and asks
 * it for a batch. The worker claims state-0 keys through collectPending, stores results through
 * cacheBitmap or cacheBytes and posts message 2. dispatchPending then binds what is ready and
 * requests again for the rest.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.network.BitmapUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HeadBitmapLoader implements Handler.Callback {
    private static final String[] emptyArray;
    private static final String TAG = HeadBitmapLoader.class.getSimpleName();
    /**
     * Built with only a callback, this Handler uses the Looper of the thread that creates the
     * loader, so handleMessage and all view binding run on that thread.
     */
    final Handler handler = new Handler(this);

    static {
        emptyArray = new String[0];
    }
    /**
     * Set by pause and shutdown and read by both threads. It stops scheduling and dispatch here,
     * and makes cacheBitmap and cacheBytes reset a claimed key to 0 instead of storing the result.
     */
    private boolean paused;
    /**
     * Stays true from the moment message 1 is posted until it is handled, so a run of display
     * calls posts one load request.
     */
    private boolean scheduled;
    private HeadBitmapLoaderThread loaderThread;
    private final int placeholderRes;
    /**
     * Maps each key to its HeadBitmapEntry. Entries are created by tryBindCached on the handler
     * thread and updated by the worker, hence the concurrent map.
     */
    private final ConcurrentHashMap entries = new ConcurrentHashMap();
    /**
     * Holds one view per key, so a second display of the same uncached key replaces the earlier
     * view and only the latest one is bound.
     */
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private final Context context;

    public HeadBitmapLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.context = context;
    }

    /**
     * Runs on the worker thread. Any Exception from reading or decoding is printed and yields
     * null, which the worker turns into a placeholder entry through cacheBytes.
     */
    final Bitmap loadBitmap(String fileUrl) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = TransferTaskStore.loadFileBytes(fileUrl);
            bitmap = BitmapUtils.byteArrayToBitmap(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Expects an entry for key already created by tryBindCached. While paused, the result is
     * dropped and the key goes back to 0.
     */
    void cacheBitmap(String key, Bitmap bitmap) {
        HeadBitmapEntry entry = (HeadBitmapEntry) this.entries.get(key);
        if (this.paused) {
            entry.state = 0;
            return;
        }
        entry.state = 2;
        // Under memory pressure the collector may clear the soft reference; tryBindCached then
        // resets the key to 0, and the key is loaded again.
        entry.bitmapRef = new SoftReference(bitmap);
        this.entries.put(key, entry);
    }

    /**
     * Marks the key as loaded. With null bytes, an undecodable image, or on OutOfMemoryError, there
     * is no bitmap, so the next tryBindCached binds the placeholder. While paused, a claimed key
     * goes back to 0.
     */
    void cacheBytes(String fileUrl, byte[] bytes) {
        if (this.paused) {
            HeadBitmapEntry claimed = (HeadBitmapEntry) this.entries.get(fileUrl);
            if (claimed != null) {
                claimed.state = 0;
            }
            return;
        }
        HeadBitmapEntry entry = new HeadBitmapEntry();
        entry.state = 2;
        if (bytes != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
                if (bitmap != null) {
                    entry.bitmapRef = new SoftReference(bitmap);
                }
            } catch (OutOfMemoryError e) {
                // the entry is kept without a bitmap
            }
        }
        this.entries.put(fileUrl, entry);
    }

    /**
     * Runs on the worker thread. Moving each pending state-0 entry to 1 claims it, so a key
     * already being loaded is not taken into a second batch.
     */
    void collectPending(HashSet bitmapHashSet, HashSet fileUrlHashSet) {
        bitmapHashSet.clear();
        fileUrlHashSet.clear();
        Iterator iterator = this.pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            HeadBitmapEntry entry = (HeadBitmapEntry) this.entries.get(key);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                bitmapHashSet.add(key);
                fileUrlHashSet.add(key.toString());
            }
        }
    }

    /**
     * Returns true only when a bitmap or the placeholder was bound. An unknown key gets a new
     * state-0 entry. A loaded entry that yielded no bitmap gets the placeholder, and one whose
     * bitmap was collected goes back to 0. State 1 is left alone.
     */
    private boolean tryBindCached(ImageView view, String hostpath) {
        HeadBitmapEntry entry = (HeadBitmapEntry) this.entries.get(hostpath);
        if (entry == null) {
            entry = new HeadBitmapEntry();
            entry.state = 0;
            this.entries.put(hostpath, entry);
        } else if (entry.state == 2) {
            if (entry.bitmapRef == null) {
                view.setImageResource(this.placeholderRes);
                return true;
            }
            Bitmap bitmap = (Bitmap) entry.bitmapRef.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            entry.state = 0;
        }
        return false;
    }

    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    private void dispatchPending() {
        Iterator iterator = this.pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ImageView view = (ImageView) this.pendingViews.get(key);
            if (tryBindCached(view, key)) {
                iterator.remove();
            }
        }
        // Views still waiting, such as keys reset to 0 because their bitmap was collected, trigger
        // another request so that a new batch claims them.
        if (!this.pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    public void pause() {
        this.paused = true;
    }

    /**
     * Pauses first so that a result the worker still delivers is dropped, then ends the worker.
     */
    public void shutdown() {
        pause();
        if (this.loaderThread != null) {
            this.loaderThread.quit();
            this.loaderThread = null;
        }
    }

    public void display(ImageView view, String key) {
        if (key != null && !key.equals("")) {
            if (tryBindCached(view, key)) {
                this.pendingViews.remove(key);
                return;
            }
            // The view is recorded even while paused, so resume will schedule it.
            this.pendingViews.put(key, view);
            if (!this.paused) {
                scheduleLoad();
                return;
            }
            return;
        }
        // With a null or empty key, the view is removed from every key it was waiting for, so a
        // later load no longer binds into it.
        this.pendingViews.values().removeAll(Collections.singleton(view));
    }

    public void resume() {
        this.paused = false;
        if (!this.pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.scheduled = false;
                if (!this.paused) {
                    // The worker is created once and started before requestLoad, because the
                    // worker's Handler needs a looper, which exists only after the thread has
                    // started.
                    if (this.loaderThread == null) {
                        this.loaderThread = new HeadBitmapLoaderThread(this, this.context.getContentResolver());
                        this.loaderThread.start();
                    }
                    this.loaderThread.requestLoad();
                    return true;
                }
                return true;
            case 2:
                if (!this.paused) {
                    dispatchPending();
                }
                return true;
            default:
                return false;
        }
    }
}
