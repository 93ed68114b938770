/*
 * A worker thread that runs one batch of loads for its HeadBitmapLoader each time requestLoad
 * posts a message. A batch claims the waiting keys and loads them in turn, then posts message 2 so
 * that the loader's thread binds the views. Batches run one after another on this thread's looper,
 * so they never overlap.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

class HeadBitmapLoaderThread extends HandlerThread implements Handler.Callback {
    private final StringBuilder buffer = new StringBuilder();
    private Handler handler;
    final HeadBitmapLoader owner;
    private final ContentResolver resolver;

    public HeadBitmapLoaderThread(HeadBitmapLoader owner, ContentResolver resolver) {
        super("ContactPhotoLoader");
        this.owner = owner;
        this.resolver = resolver;
    }

    private void loadPendingBitmaps() {
        final HashSet hashSet = new HashSet();
        final HashSet fileUrls = new HashSet();
        this.owner.collectPending(hashSet, fileUrls);
        if (hashSet.size() == 0) {
            return;
        }
        Iterator iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Bitmap bitmap = this.owner.loadBitmap(key);
            if (bitmap != null) {
                this.owner.cacheBitmap(key, bitmap);
                // Removing each loaded key leaves only failures in the set. The loop below marks
                // each of those as loaded with no bitmap, so its view gets the placeholder.
                iterator.remove();
                // Posted once per image, so each view updates as soon as its bitmap is ready.
                this.owner.handler.sendEmptyMessage(2);
            } else {
                // Left in the set so the clean-up loop below settles this key.
            }
        }
        Iterator iterator2 = hashSet.iterator();
        while (iterator2.hasNext()) {
            String key2 = (String) iterator2.next();
            this.owner.cacheBytes(key2, null);
        }
        if (hashSet.size() != 0) {
            this.owner.handler.sendEmptyMessage(2);
        }
    }

    public void requestLoad() {
        // The Handler is created lazily on this thread's looper. getLooper returns one only once
        // the thread has started, so requestLoad must follow start.
        if (this.handler == null) {
            this.handler = new Handler(getLooper(), this);
        }
        this.handler.sendEmptyMessage(0);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        loadPendingBitmaps();
        return true;
    }
}
