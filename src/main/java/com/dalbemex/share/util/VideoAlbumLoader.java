/*
 * A worker thread for a VideoAlbumImageLoader. Each requestLoad posts message 0 here, and that
 * runs one batch. The batch collects the pending album ids from the owner, loads and stores each
 * bitmap in turn, and posts message 2 to the owner's handler after each one. Batches run one after
 * another on this thread's looper.
 */
package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

class VideoAlbumLoader extends HandlerThread implements Handler.Callback {

    final VideoAlbumImageLoader owner;
    private final ContentResolver resolver;
    private final StringBuilder buffer = new StringBuilder();
    private Handler handler;

    public VideoAlbumLoader(VideoAlbumImageLoader cache, ContentResolver resolver) {
        super("videoLoaderFormAlbum");
        this.owner = cache;
        this.resolver = resolver;
    }

    /** 批量加载专辑图片 */
    private void loadPendingBitmaps() {
        HashSet<Long> ids = new HashSet<Long>();
        HashSet<String> values = new HashSet<String>();
        owner.collectPendingIds(ids, values);
        if (ids.size() == 0)
            return;

        // 逐个加载图片
        Iterator<Long> iterator = ids.iterator();
        while (iterator.hasNext()) {
            // 一次加载一个
            Long albumId = iterator.next();
            Bitmap bitmap = owner.loadAlbumBitmap(albumId);
            // The result is stored and message 2 is posted for every collected id, even when
            // loading gave a null bitmap.
            owner.storeBitmap(albumId, bitmap);
            iterator.remove();
            // 安排显示
            owner.handler.sendEmptyMessage(MESSAGE_ON_MAIN_THREAD);
        }

        // 处理最后遗留的值
        iterator = ids.iterator();
        while (iterator.hasNext()) {
            // 没有图片，仅标记为已完成
            owner.storeBitmap(iterator.next(), null);
        }
    }

    /** 请求加载 */
    public void requestLoad() {
        if (handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(MESSAGE_LOAD_PENDING_IMAGES);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message, whatever its what value, runs one batch.
        loadPendingBitmaps();
        return true;
    }

    // loader --> main
    private static final int MESSAGE_ON_MAIN_THREAD = 0x02;
    private static final int MESSAGE_LOAD_PENDING_IMAGES = 0x00;
}
