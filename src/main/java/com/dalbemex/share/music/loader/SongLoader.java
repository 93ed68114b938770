/*
 * Loads the songs of one album off the main thread, caching the last list between starts. The
 * album comes from the host fragment's ensureContent when the background query runs, and -1 yields
 * an empty list. onStartLoading replays the cache, registers a MediaChangeObserver on external
 * audio, and forces a load when there is no cache or the store changed. onReset cancels work,
 * clears the cache and unregisters the observer.
 */
package com.dalbemex.share.music.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.music.activity.MusicFragment;
import com.dalbemex.share.music.media.MusicQuery;

import java.util.ArrayList;
import java.util.List;

public class SongLoader extends AsyncTaskLoader {
    private MusicFragment host;
    /**
     * Last delivered song list; it is null before the first load and after onReset, and that null
     * forces a fresh query on the next start.
     */
    private List data;

    public SongLoader(Context context, MusicFragment host) {
        super(context);
        this.host = host;
    }

    @Override
    public void onCanceled(Object o) {
        publish((List) o);
    }

    public void setData(List data) {
        if (isReset()) {
            if (data != null) {
                onDataChanged(data);
            }
        }
        // The list is cached even when the loader is stopped, so onStartLoading can replay it
        // later.
        this.data = data;
        if (isStarted()) {
            // 加载器已启动，则投递结果
            super.deliverResult(data);
        }
        // 避免资源泄露
        if (data != null) {
            onDataChanged(data);
        }
    }

    @Override
    public void deliverResult(Object o) {
        setData((List) o);
    }

    public void publish(List data) {
        super.onCanceled(data);
        onDataChanged(data);
    }

    /**
     * 数据被替换或释放时调用，供子类实现
     */
    protected void onDataChanged(List data) {
    }

    @Override
    public Object loadInBackground() {
        // 此处执行耗时操作: 查询专辑中的歌曲
        List songs = querySongs();
        return songs;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            // 上次加载数据已存在，则执行回调
            setData(data);
        }
        // Registered once per start/reset cycle, because onReset nulls the field after
        // unregistering it.
        if (observer == null) {
            observer = new MediaChangeObserver(this);
            getContext().getContentResolver().
                    registerContentObserver(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            true,
                            observer);
        }
        // A change seen while stopped is only flagged; this reads and clears that flag so the list
        // reloads on start.
        boolean dataChanged = takeContentChanged();
        if (dataChanged || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        super.onReset();
        onStopLoading();
        if (data != null) {
            onDataChanged(data);
            data = null;
        }
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private MediaChangeObserver observer;

    public List querySongs() {
        // ensureContent is called on the loader's worker thread, because querySongs runs from
        // loadInBackground.
        long albumId = host.ensureContent();
        // -1 means no album, so the result is an empty list rather than a query.
        if (-1 == albumId) {
            return new ArrayList();
        }
        List media = MusicQuery.querySongsByAlbum(getContext(), albumId);
        if (media == null) {
            media = new ArrayList();
        }
        return media;
    }
}
