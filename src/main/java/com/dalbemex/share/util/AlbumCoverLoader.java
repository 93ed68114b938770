/*
 * Shows one cover thumbnail per album in ImageViews, loading off the UI thread into a
 * soft-referenced cache keyed by album id. displayPhoto binds from the cache or records the view
 * in pendingViews and posts message 1, which starts AlbumCoverThread once and asks it for a pass.
 * The worker claims entries with collectPending, loads them via loadBitmap, stores them with
 * cacheBitmap and posts message 2, on which processPending rebinds waiting views. Entry state is 0
 * (needs load), 1 (claimed) or 2 (done).
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.share.picture.activity.AlbumInfo;
import com.dalbemex.share.picture.activity.ImageInfo;
import com.dalbemex.share.picture.media.MediaQuery;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumCoverLoader implements Handler.Callback {

    private static final String TAG = AlbumCoverLoader.class.getSimpleName();

    private static final String[] EMPTY_ARRAY = new String[0];

    private AlbumCoverThread loaderThread;

    /**
     * Album id to AlbumCoverEntry; concurrent since the UI thread and the worker both update it.
     */
    private final ConcurrentHashMap cache = new ConcurrentHashMap();

    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();

    /**
     * Lets a burst of scheduleLoad calls post a single message 1; handleMessage clears it again.
     */
    private boolean scheduled;

    private volatile boolean paused;

    private final int placeholderResId;

    /**
     * Bound to the constructing thread's Looper, so both message types are handled on that thread.
     */
    final Handler handler = new Handler(this);

    private final Context context;
    
    public AlbumCoverLoader(Context context, int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.context = context;
    }

    /**
     * Runs on the worker: uses the album stored in the entry, querying and saving its top images
     * on first use so later calls skip the query, then thumbnails the first image. A missing
     * entry, album or image, or any Exception, gives null.
     */
    final Bitmap loadBitmap(Long albumId) {
        Bitmap bitmap = null;
        try {
            AlbumCoverEntry cacheEntry = (AlbumCoverEntry)this.cache.get(albumId);
            if(cacheEntry == null) return bitmap;
            
            AlbumInfo albumInfo = cacheEntry.source;
            if(albumInfo == null) return bitmap;
            List<ImageInfo> imageInfos = albumInfo.getImages();
             if(imageInfos == null) {
                 imageInfos = MediaQuery.queryTopImages(context, albumInfo.getId());
                 albumInfo.setImages(imageInfos);
             }
             
             if(imageInfos == null || imageInfos.size() == 0) return bitmap;
             
             ImageInfo imageInfo = imageInfos.get(0);
             bitmap = MediaQuery.loadThumbnail(this.context, imageInfo.getId());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Marks the entry done even when bitmap is null, so bindView stops waiting for it. Nothing is
     * cached while paused, and the claimed entry goes back to 0.
     */
    void cacheBitmap(long id, Bitmap bitmap) {
        AlbumCoverEntry entry = (AlbumCoverEntry)this.cache.get(Long.valueOf(id));
        if (this.paused) {
            if (entry != null) entry.state = 0;
            return;
        }
        if (entry == null) {
            entry = new AlbumCoverEntry();
            this.cache.put(Long.valueOf(id), entry);
        }
        entry.state = 2;
        if (bitmap != null) {
            entry.bitmapRef = new SoftReference(bitmap);
        }
    }

    /**
     * Moves every pending album whose entry is in state 0 to state 1 and appends its id, and the
     * id as text, to the two lists at the same index; two views waiting on album 7 add 7 once.
     */
    void collectPending(ArrayList ids, ArrayList names) {
        ids.clear();
        names.clear();
        Iterator iter = this.pendingViews.values().iterator();
        while (iter.hasNext()) {
            Long id = (Long)iter.next();
            AlbumCoverEntry entry = (AlbumCoverEntry)this.cache.get(id);
            //防止重复加载uri和重复加载路径重复
            if ((entry != null) && (entry.state == 0)) {
                entry.state = 1;
                ids.add(id);
                names.add(id.toString());
            }
        }
    }

    /**
     * True means the view needs nothing more; false means it must wait for a load. Only a newly
     * created entry stores album, which loadBitmap later reads.
     */
    private boolean bindView(ImageView imageView, long id, AlbumInfo album) {
        AlbumCoverEntry entry = (AlbumCoverEntry)this.cache.get(Long.valueOf(id));
        if (entry == null) {
            entry = new AlbumCoverEntry();
            entry.source = album;
            this.cache.put(Long.valueOf(id), entry);
        } else if (entry.state == 2) {
            // Done but empty: placeholder, tag cleared, and the view is not retried.
            if (entry.bitmapRef == null) {
                if (this.placeholderResId != 0) {
                	imageView.setImageResource(this.placeholderResId);
                }
                imageView.setTag(null);
                return true;
            }
            Bitmap bitmap = (Bitmap)entry.bitmapRef.get();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return true;
            }

            // The GC cleared the bitmap, so the entry falls through to state 0 and is loaded
            // again.
            entry.bitmapRef = null;
        }
        if (this.placeholderResId != 0) {
            imageView.setImageResource(this.placeholderResId);
        }
        entry.state = 0;
        return false;
    }

    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Views tagged with Long -2 are dropped unbound; the rest go through bindView and leave the
     * map once bound, and any left waiting trigger another round.
     */
    private void processPending() {
        Iterator iter = this.pendingViews.keySet().iterator();
        while (iter.hasNext()) {
            ImageView view = (ImageView)iter.next();
            Long id = (Long)this.pendingViews.get(view);
            if (Long.valueOf(-2L).equals(view.getTag())) {
                iter.remove();
                continue;
            }
            AlbumCoverEntry entry = (AlbumCoverEntry)this.cache.get(id);
            if (bindView(view, id.longValue(), entry.source)) {
                iter.remove();
            }

        }

        if (!this.pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * Pausing first makes a worker that finishes now discard its result in cacheBitmap.
     */
    public void shutdown() {
        pause();
        if (this.loaderThread != null) {
            this.loaderThread.quit();
            this.loaderThread = null;
        }
        this.pendingViews.clear();
        this.cache.clear();
    }

    public void displayPhoto(ImageView view, long id, AlbumInfo album) {
        // Id -1 means nothing to show: placeholder, and any earlier request for this view is
        // forgotten so its result is not bound later.
        if (id == -1L) {
            if (this.placeholderResId != 0) {
                view.setImageResource(this.placeholderResId);
            }
            this.pendingViews.remove(view);
        } else if (bindView(view, id, album)) {
            this.pendingViews.remove(view);
        } else {
            this.pendingViews.put(view, Long.valueOf(id));
            if (!this.paused) {
                scheduleLoad();
            }
        }
    }

    public void clearCache() {
        this.pendingViews.clear();
        this.cache.clear();
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        if (!this.pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * Both messages do nothing while paused; unknown codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case 1:
                // Cleared before the work so a request arriving during this pass can schedule
                // another.
                this.scheduled = false;
                if (!this.paused) {
                    if (this.loaderThread == null) {
                        this.loaderThread = new AlbumCoverThread(this,
                                this.context.getContentResolver());
                        this.loaderThread.start();
                    }
                    this.loaderThread.requestProcessing();
                }
                break;
            case 2:
                if (!this.paused)
                    processPending();
                break;
            default:
                result = false;
        }
        return result;
    }
}
