package com.dalbemex.share.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Background thread for VideoCounterImageLoader. Each requestLoad runs one batch.
 */
class VideoCounterLoader extends HandlerThread implements Handler.Callback {

    final VideoCounterImageLoader owner;
    private final ContentResolver resolver;
    private final StringBuilder buffer = new StringBuilder();
    private Handler handler;

    public VideoCounterLoader(VideoCounterImageLoader cache, ContentResolver resolver) {
        super("videoCounterLoader");
        this.owner = cache;
        this.resolver = resolver;
    }

    /** 批量加载缩略图 */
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
            long albumId = iterator.next();
            Bitmap bitmap = owner.loadBitmap(albumId, 146, 146);
            // Ids whose thumbnail was found leave the set and each trigger a redraw to
            // owner.handler. The code 2 must equal the owner's constant.
            if (bitmap != null) {
                owner.storeBitmap(albumId, bitmap);
                iterator.remove();
                owner.handler.sendEmptyMessage(MESSAGE_ON_MAIN_THREAD);
            }
        }

        // 处理最后遗留的值
        iterator = ids.iterator();
        // Ids still left had no thumbnail. They become READY without a bitmap and share one redraw.
        while (iterator.hasNext()) {
            // 没有图片，仅标记为已完成
            owner.storeBitmap(iterator.next(), null);
        }
        if (ids.size() > 0)
            owner.handler.sendEmptyMessage(MESSAGE_ON_MAIN_THREAD);
    }

    /** 请求加载 */
    public void requestLoad() {
        // Created lazily, because getLooper() needs the thread to be started first.
        if (handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(MESSAGE_LOAD_PENDING_IMAGES);
    }

    @Override
    public boolean handleMessage(Message msg) {
        loadPendingBitmaps();
        return true;
    }

    // loader --> main
    private static final int MESSAGE_ON_MAIN_THREAD = 0x02;
    private static final int MESSAGE_LOAD_PENDING_IMAGES = 0x00;
}
