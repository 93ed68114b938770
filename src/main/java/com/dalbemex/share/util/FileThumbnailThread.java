package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Background looper thread for FileThumbnailLoader. Each message runs one pass over the pending
 * keys.
 */
class FileThumbnailThread extends HandlerThread implements Handler.Callback {
    private final StringBuilder buffer = new StringBuilder();
    private Handler handler;
    final FileThumbnailLoader owner;
    private final ContentResolver resolver;

    public FileThumbnailThread(FileThumbnailLoader owner, ContentResolver resolver) {
        super("videoCounterLoader");
        this.owner = owner;
        this.resolver = resolver;
    }

    private void loadPendingBitmaps() {
        final HashSet hashSet = new HashSet();
        final HashSet files = new HashSet();
        this.owner.collectPending(hashSet, files);
        if (hashSet.size() == 0) {
            return;
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            String file = (String) it.next();
            Bitmap bm = this.owner.loadThumbnail(file);
            // Each loaded bitmap is cached and dropped from the set, and message 2 asks the owner
            // to rebind its views.
            if (bm != null) {
                this.owner.cacheBitmap(file, bm);
                it.remove();
                this.owner.handler.sendEmptyMessage(2);
            }
        }
        // Keys still in the set did not load and are cached with a null bitmap.
        Iterator it2 = hashSet.iterator();
        while (it2.hasNext()) {
            String file2 = (String) it2.next();
            this.owner.cacheBitmap(file2, null);
        }
    }

    public void requestLoad() {
        if (this.handler == null) {
            // Valid only after start(). getLooper() waits until the thread's looper is ready.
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
