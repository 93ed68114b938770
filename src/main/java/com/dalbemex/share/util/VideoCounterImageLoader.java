/*
 * Binds video thumbnails to ImageViews by video id, caching softly held bitmaps and remembering
 * the views still waiting. display() binds a hit at once, or shows the placeholder, queues the
 * view and posts a message that lazily starts a VideoCounterLoader worker. That worker claims
 * EMPTY entries through collectPendingIds, fetches each with loadBitmap, stores it with
 * storeBitmap, and posts code 2 so drainPendingViews rebinds the waiting views. pause() makes late
 * results be dropped and stops new loads until resume().
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.share.video.media.MediaQuery;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCounterImageLoader implements Handler.Callback {

    @SuppressWarnings("unused")
    private static final String TAG = VideoCounterImageLoader.class.getSimpleName();

    private static final String[] EMPTY_ARRAY = new String[0];

    // 图片缓存，以ID为键
    private final ConcurrentHashMap<Long, VideoCounterEntry> entries = new ConcurrentHashMap<Long, VideoCounterEntry>();
    /**
     * A view maps to its latest requested id, so display() with a new id for a recycled view
     * replaces the old one.
     */
    private final ConcurrentHashMap<ImageView, Long> pendingViews = new ConcurrentHashMap<ImageView, Long>();

    /**
     * Uses the Looper of the thread that creates this object. The worker's redraw messages and all
     * view updates run on that thread.
     */
    final Handler handler = new Handler(this);
    private VideoCounterLoader loaderThread;

    // 默认图片
    private final int placeholderRes;
    private final Context context;

    /**
     * Volatile because the worker reads it in storeBitmap.
     */
    private volatile boolean paused;
    /**
     * Only touched on the handler thread. It keeps at most one load request queued.
     */
    private boolean loadScheduled;

    public VideoCounterImageLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.context = context;
    }

    // 存储位图信息
    void storeBitmap(long albumId, Bitmap bitmap) {
        // A result that arrives while paused is dropped and its entry stays LOADING. resume()
        // rebinds the view, which resets the entry to EMPTY for another fetch.
        if (!paused) {
            VideoCounterEntry entry = entries.get(albumId);
            if (entry == null) {
                entry = new VideoCounterEntry();
                entries.put(albumId, entry);
            }
            // READY with no bitmap records that the id has no thumbnail, so later binds show the
            // placeholder instead of fetching again.
            entry.state = VideoCounterEntry.STATE_READY;

            // 存入软引用，由垃圾收集器负责回收
            if (bitmap != null)
                entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
            entries.put(albumId, entry);
        }
    }

    /**
     * Runs on the worker. Each EMPTY entry of a waiting view becomes LOADING and is returned once,
     * so two views that share id 9 cause one fetch. values receives the same ids as text.
     */
    void collectPendingIds(HashSet<Long> ids, HashSet<String> values) {
        ids.clear();
        values.clear();
        Collection<Long> names = pendingViews.values();
        for (Long id : names) {
            VideoCounterEntry entry = entries.get(id);
            // 已经被标记为加载中的不再统计
            if (entry != null && entry.state == VideoCounterEntry.STATE_EMPTY) {
                entry.state = VideoCounterEntry.STATE_LOADING;
                ids.add(id);
                values.add(id.toString());
            }
        }
    }

    /** 返回是否存在缓存图片 */
    private boolean bindCachedImage(ImageView view, long albumId) {
        // A READY entry with a live bitmap is a hit, and so is a READY entry without one, which
        // shows the placeholder. A first request creates an EMPTY entry. A cleared soft reference,
        // or any entry that is not READY (LOADING included), gets the placeholder, is reset to
        // EMPTY and is reported as a miss.
        VideoCounterEntry entry = entries.get(albumId);
        if (entry == null) {
            entry = new VideoCounterEntry();
            entries.put(albumId, entry);
        } else if (entry.state == VideoCounterEntry.STATE_READY) {
            if (entry.bitmapRef == null) {
                view.setImageResource(placeholderRes);
                return true;
            }

            // 软引用对象（可能已经被垃圾回收掉）
            Bitmap bitmap = entry.bitmapRef.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            entry.bitmapRef = null;
        }

        view.setImageResource(placeholderRes);
        entry.state = VideoCounterEntry.STATE_EMPTY;
        return false;
    }

    /** 发送一个图片加载的通知 */
    private void scheduleLoad() {
        // Repeated misses before handleMessage runs share one queued message.
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_ON_LOADER_THREAD);
        }
    }

    // 遍历等待显示的view
    private void drainPendingViews() {
        // Views whose id is now READY leave the queue. The rest keep the loop going, since each
        // rebind resets their entries to EMPTY for the next batch.
        Iterator<ImageView> iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView imageView = iterator.next();
            // 命中缓存的view已显示，从等待列表中移除
            if (bindCachedImage(imageView, pendingViews.get(imageView))) {
                iterator.remove();
            }
        }
        // 如果还有未加载的项，则安排下一次请求
        if (!pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * Runs on the worker and fetches the thumbnail for the video id through
     * MediaQuery.loadThumbnail.
     */
    public Bitmap loadBitmap(long id, int width, int height) {
        return MediaQuery.loadThumbnail(context, id);
    }

    public void release() {
        // Pausing first makes storeBitmap ignore any result still in flight. paused stays true
        // afterwards, so nothing loads until resume() is called.
        pause();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        entries.clear();
    }

    /**
     * An id of -1 shows the placeholder and drops the pending mapping, so a fetch that finishes
     * for the view's previous id will not bind to it.
     */
    public void display(ImageView imageView, long albumId) {
        // 取消所有非法的imageView和artId的映射
        if (albumId == -1) {
            imageView.setImageResource(placeholderRes);
            pendingViews.remove(imageView);
            return;
        }

        // 如果缓存中已存在图片，执行显示
        if (bindCachedImage(imageView, albumId)) {
            pendingViews.remove(imageView);
        } else {
            pendingViews.put(imageView, albumId);
            if (!paused)
                scheduleLoad();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Views queued while paused are rebound immediately, and any view still missing a
        // thumbnail restarts loading.
        if (!pendingViews.isEmpty())
            drainPendingViews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 lazily creates and starts the worker, then asks it for a batch. Code 2 is posted
        // by the worker after it stores results. Unknown codes return false.
        switch (msg.what) {
            case MESSAGE_ON_LOADER_THREAD:
                // The flag is cleared before the paused check, so later misses can schedule again.
                loadScheduled = false;
                // pasued标记用于暂停和恢复类的时候
                if (!paused) {
                    if (loaderThread == null) {
                        loaderThread = new VideoCounterLoader(this, context.getContentResolver());
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                return true;
            case MESSAGE_ON_MAIN_THREAD:
                // pasued标记用于暂停和恢复类的时候
                if (!paused)
                    drainPendingViews();
                return true;
        }
        return false;
    }

    // loader --> main
    private static final int MESSAGE_ON_MAIN_THREAD = 0x02;
    // ui ---> loader
    private static final int MESSAGE_ON_LOADER_THREAD = 0x01;
}
