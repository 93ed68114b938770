/*
 * Binds album art to ImageViews, keeping a cache of softly held bitmaps keyed by album id and a
 * map of views still waiting for art. display() runs on the thread that owns handler. A cache hit
 * sets the bitmap at once; a miss queues the view and posts a message that lazily starts a
 * MusicAlbumLoader worker. The worker calls collectPendingIds, loadAlbumBitmap and storeBitmap,
 * then posts back so drainPendingViews rebinds the waiting views. Entries move from EMPTY to
 * LOADING to READY, and pause() makes stored results be dropped and stops new loads until
 * resume().
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.share.music.activity.AlbumInfo;
import com.dalbemex.share.music.activity.MusicInfo;
import com.dalbemex.share.music.media.MusicQuery;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MusicAlbumImageLoader implements Handler.Callback {

    @SuppressWarnings("unused")
    private static final String TAG = MusicAlbumImageLoader.class.getSimpleName();

    // 图片缓存，以专辑ID为键
    private final ConcurrentHashMap<Long, AlbumEntry> entries = new ConcurrentHashMap<Long, AlbumEntry>();
    /**
     * Each view maps to at most one album id. A later display() for the same view overwrites that
     * id, so a reused view is bound only to its latest album.
     */
    private final ConcurrentHashMap<ImageView, Long> pendingViews = new ConcurrentHashMap<ImageView, Long>();

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this object. The worker posts its redraw messages here, and all view binding happens on that
     * thread.
     */
    final Handler handler = new Handler(this);
    private MusicAlbumLoader loaderThread;

    // 默认图片
    private final int placeholderRes;
    private final Context context;

    /**
     * Volatile because storeBitmap reads it on the worker thread while pause() and resume() write
     * it on the UI thread.
     */
    private volatile boolean paused;
    /**
     * Only touched on the handler thread. It folds several scheduleLoad calls into one queued
     * message until handleMessage clears it.
     */
    private boolean loadScheduled;

    public MusicAlbumImageLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.context = context;
    }

    /**
     * Runs on the worker. It returns null when no entry or no album is known, for example for an
     * entry that only storeBitmap created. Songs are queried once per album and cached on the
     * AlbumInfo, and the art of the first song stands for the whole album.
     */
    final Bitmap loadAlbumBitmap(Long albumId) {
        AlbumEntry entry = entries.get(albumId);
        if (entry == null) {
            return null;
        }
        AlbumInfo albumInfo = entry.album;
        if (albumInfo == null) {
            return null;
        }
        List<MusicInfo> songs = albumInfo.getSongs();
        if (songs == null) {
            songs = MusicQuery.querySongsByAlbum(context, albumInfo.getId());
            albumInfo.setSongs(songs);
        }
        if (songs == null || songs.size() == 0 || songs.get(0) == null) {
            return null;
        }
        return MusicQuery.getAlbumArt(context, songs.get(0).getId());
    }

    // 存储位图信息
    void storeBitmap(long albumId, Bitmap bitmap) {
        // While paused, the result is dropped and the entry stays LOADING. resume() then rebinds
        // the view, which resets the entry to EMPTY so it is loaded again.
        if (!paused) {
            AlbumEntry entry = entries.get(albumId);
            if (entry == null) {
                entry = new AlbumEntry();
                entries.put(albumId, entry);
            }
            // The entry is marked READY even for a null bitmap, so bindCachedImage shows the
            // placeholder and stops asking for that album.
            entry.state = AlbumEntry.STATE_READY;

            // 存入软引用，由垃圾收集器负责回收
            if (bitmap != null)
                entry.bitmapRef = new SoftReference<Bitmap>(bitmap);
        }
    }

    /**
     * Runs on the worker. It claims each pending album whose entry is EMPTY by setting it to
     * LOADING, so two views showing album 7 yield a single id 7 and a single load. Missing,
     * LOADING and READY entries are skipped, and values receives the same ids as strings.
     */
    void collectPendingIds(HashSet<Long> ids, HashSet<String> values) {
        ids.clear();
        values.clear();
        Collection<Long> names = pendingViews.values();
        for (Long id : names) {
            AlbumEntry entry = entries.get(id);
            // 已经被标记为加载中的不再统计
            if (entry != null && entry.state == AlbumEntry.STATE_EMPTY) {
                entry.state = AlbumEntry.STATE_LOADING;
                ids.add(id);
                values.add(id.toString());
            }
        }
    }

    /** 返回是否存在缓存图片 */
    private boolean bindCachedImage(ImageView view, long albumId, AlbumInfo album) {
        // A first request creates an EMPTY entry that carries the album, so loadAlbumBitmap can
        // later find its songs. A READY entry without a bitmap means the album has no art: the
        // placeholder is shown, the tag is cleared, and the call counts as a hit.
        AlbumEntry entry = entries.get(albumId);
        if (entry == null) {
            entry = new AlbumEntry();
            entry.album = album;
            entries.put(albumId, entry);
        } else if (entry.state == AlbumEntry.STATE_READY) {
            if (entry.bitmapRef == null) {
                if (placeholderRes != 0)
                    view.setImageResource(placeholderRes);
                view.setTag(null);
                return true;
            }

            // 软引用对象（可能已经被垃圾回收掉）
            Bitmap bitmap = entry.bitmapRef.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            // The collector has cleared the soft reference, so it is dropped and the code falls
            // through to a reload. Any entry that is not READY, including one still LOADING, also
            // lands below and is reset to EMPTY.
            entry.bitmapRef = null;
        }

        // A resource id of 0 means there is no placeholder, so the view keeps its previous image
        // until the load finishes.
        if (placeholderRes != 0)
            view.setImageResource(placeholderRes);
        entry.state = AlbumEntry.STATE_EMPTY;
        return false;
    }

    /** 发送一个图片加载的通知 */
    private void scheduleLoad() {
        // For example, three misses in one frame post a single MESSAGE_ON_LOADER_THREAD, because
        // the flag stays set until handleMessage runs.
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_ON_LOADER_THREAD);
        }
    }

    // 遍历等待显示的view
    private void drainPendingViews() {
        // The iterator of the concurrent key set tolerates the removals below. Views whose album
        // is now READY leave the queue. The rest keep the load loop going, since rebinding resets
        // their entries to EMPTY for the next batch.
        Iterator<ImageView> iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView imageView = iterator.next();
            Long album = pendingViews.get(imageView);
            AlbumEntry entry = entries.get(album);
            // 命中缓存的view已显示，从等待列表中移除
            if (bindCachedImage(imageView, album, entry.album)) {
                iterator.remove();
            }
        }
        // 如果还有未加载的项，则安排下一次请求
        if (!pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * Pausing first makes storeBitmap ignore any worker result still in flight. The worker is
     * quit, and paused stays true, so no new worker starts until resume() is called.
     */
    public void release() {
        pause();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        entries.clear();
    }

    /**
     * An id of -1 means there is no album. The placeholder is shown and the pending mapping is
     * dropped, so a load still running for the view's old album will not bind to it later. A cache
     * miss queues the view and, unless paused, schedules a load.
     */
    public void display(ImageView imageView, long albumId, AlbumInfo album) {
        // 取消所有非法的imageView和artId的映射
        if (albumId == -1) {
            if (placeholderRes != 0)
                imageView.setImageResource(placeholderRes);
            pendingViews.remove(imageView);
            return;
        }

        // 如果缓存中已存在图片，执行显示
        if (bindCachedImage(imageView, albumId, album)) {
            pendingViews.remove(imageView);
        } else {
            pendingViews.put(imageView, albumId);
            if (!paused)
                scheduleLoad();
        }
    }

    /**
     * Unlike release(), this leaves the worker running and the paused flag unchanged. It forgets
     * every entry, together with the album song lists held through them.
     */
    public void clearCache() {
        pendingViews.clear();
        entries.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Views queued while paused are rebound at once. Any view still missing its art restarts
        // the load loop through drainPendingViews.
        if (!pendingViews.isEmpty())
            drainPendingViews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MESSAGE_ON_LOADER_THREAD starts the worker on first use and asks it for a batch.
        // MESSAGE_ON_MAIN_THREAD comes from the worker after each stored result. Any other code
        // returns false, so the Handler treats it as unhandled.
        switch (msg.what) {
            case MESSAGE_ON_LOADER_THREAD:
                // The flag is cleared before the paused check, so a later scheduleLoad can post
                // again even when this request is skipped.
                loadScheduled = false;
                // pasued标记用于暂停和恢复类的时候
                if (!paused) {
                    if (loaderThread == null) {
                        loaderThread = new MusicAlbumLoader(this, context.getContentResolver());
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
