/*
 * Binds images to the ImageViews held in pendingViews, keyed by string, using a worker thread and
 * a SoftReference cache. Message 1, posted by scheduleLoad, starts the worker if needed and asks
 * it for a batch. The worker claims state-0 keys through collectPending and stores results through
 * cacheBitmap or cacheBytes, then posts message 2. On message 2, dispatchPending binds what is
 * ready and requests again for the rest. pause stops scheduling, dispatch and the storing of
 * results until resume.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HeadLoader implements Handler.Callback {
    private static final String[] emptyArray;
    private static final String TAG = HeadLoader.class.getSimpleName();
    /**
     * Tied to the Looper of the creating thread, where handleMessage and all view binding run.
     */
    final Handler handler = new Handler(this);

    static {
        emptyArray = new String[0];
    }
    private boolean paused;
    /**
     * Coalesces requests, so at most one message 1 is outstanding until handleMessage clears this
     * flag.
     */
    private boolean scheduled;
    private HeadLoaderThread loaderThread;
    private final int placeholderRes;
    private final ConcurrentHashMap entries = new ConcurrentHashMap();
    /**
     * Maps each key to a single waiting view, so putting a second view under the same key replaces
     * the first.
     */
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private final Context context;

    public HeadLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.context = context;
    }

    /**
     * Runs on the worker thread. Exceptions from the store or from decoding are not caught here
     * and pass up to loadPendingBitmaps.
     */
    final Bitmap loadBitmap(String fileUrl) {
        byte[] bytes = TransferTaskStore.loadFileBytes(fileUrl);
        return BitmapUtils.byteArrayToBitmap(bytes);
    }

    /**
     * Expects an existing entry for key. While paused, the result is dropped and the key goes
     * back to 0.
     */
    void cacheBitmap(String key, Bitmap bitmap) {
        HeadEntry entry = (HeadEntry) this.entries.get(key);
        if (this.paused) {
            entry.state = 0;
            return;
        }
        entry.state = 2;
        // If the collector later clears this reference, tryBindCached sends the key back to 0 and
        // it is loaded again.
        entry.bitmapRef = new SoftReference(bitmap);
        this.entries.put(key, entry);
    }

    /**
     * Marks the key as loaded. With null bytes, an undecodable image, or on OutOfMemoryError, no
     * bitmap is kept, so the next bind shows the placeholder. While paused, a claimed key goes
     * back to 0.
     */
    void cacheBytes(String fileUrl, byte[] bytes) {
        if (this.paused) {
            HeadEntry claimed = (HeadEntry) this.entries.get(fileUrl);
            if (claimed != null) {
                claimed.state = 0;
            }
            return;
        }
        HeadEntry entry = new HeadEntry();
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
        // A fresh entry replaces whatever entry the key had, so this also settles a key that was
        // never claimed.
        this.entries.put(fileUrl, entry);
    }

    /**
     * Runs on the worker thread. Moving an entry from 0 to 1 keeps the key out of any other batch,
     * and entries already at 1 are skipped.
     */
    void collectPending(HashSet bitmapHashSet, HashSet fileUrlHashSet) {
        bitmapHashSet.clear();
        fileUrlHashSet.clear();
        Iterator iterator = this.pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            HeadEntry entry = (HeadEntry) this.entries.get(key);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                bitmapHashSet.add(key);
                fileUrlHashSet.add(key.toString());
            }
        }
    }

    /**
     * Returns true only when a bitmap or the placeholder was bound. An unknown key starts at 0, a
     * loaded entry that yielded no bitmap gets the placeholder, and one whose bitmap was collected
     * goes back to 0.
     */
    private boolean tryBindCached(ImageView view, String hostpath) {
        HeadEntry entry = (HeadEntry) this.entries.get(hostpath);
        if (entry == null) {
            entry = new HeadEntry();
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

    /**
     * Runs on the handler thread. The concurrent map's key-set iterator supports removal while
     * iterating, so bound views are dropped as they are found.
     */
    private void dispatchPending() {
        Iterator iterator = this.pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ImageView view = (ImageView) this.pendingViews.get(key);
            if (tryBindCached(view, key)) {
                iterator.remove();
            }
        }
        if (!this.pendingViews.isEmpty()) {
            scheduleLoad();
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

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Cleared first, so a later scheduleLoad can post again even if this request is
                // skipped while paused.
                this.scheduled = false;
                if (!this.paused) {
                    // The worker is created once and started before requestLoad, because its
                    // looper exists only after the thread has started.
                    if (this.loaderThread == null) {
                        this.loaderThread = new HeadLoaderThread(this, this.context.getContentResolver());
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
