/*
 * Background HandlerThread that performs AlbumCoverLoader's loads. requestProcessing queues
 * message 0 on this thread's Looper; each message runs one pass that claims pending albums, loads
 * and caches each cover, and posts message 2 back to the loader after every result.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

class AlbumCoverThread extends HandlerThread implements Handler.Callback {

    final AlbumCoverLoader owner;

    private Handler handler;

    private final ContentResolver resolver;

    private final ArrayList pendingIds = new ArrayList();

    private final ArrayList pendingKeys = new ArrayList();

    public AlbumCoverThread(AlbumCoverLoader caller,
            ContentResolver resolver) {
        super("ContactPhotoLoader");
        this.owner = caller;
        this.resolver = resolver;
    }

    private void processPending() {
        this.owner.collectPending(this.pendingIds, this.pendingKeys);

        int count = this.pendingIds.size();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            String key = (String) this.pendingKeys.get(i);
            // Ids are read back from their text form in pendingKeys; pendingIds keeps the Long to
            // tick off.
            long id = Long.parseLong(key);
            
            Bitmap bitmap = this.owner.loadBitmap(Long.valueOf(id));
            
            this.owner.cacheBitmap(id, bitmap);
            pendingIds.remove(Long.valueOf(id));
            this.owner.handler.sendEmptyMessage(2);
        }

        //处理一些数据因为没有加载到结果无法更新其状态
        int size = this.pendingIds.size();
        // Whatever remains in pendingIds is marked done with no bitmap, so bindView stops waiting
        // on it.
        for (int i = 0; i < size; i++) {
        	this.owner.cacheBitmap((Long)pendingIds.get(i), null);
		}
    }

    public void requestProcessing() {
        if (this.handler == null) {
            // Created lazily on this thread's Looper; getLooper waits until the thread has
            // started.
            this.handler = new Handler(getLooper(), this);
        }
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        processPending();
        return true;
    }

}
