/*
 * Loads the device's album list off the main thread and keeps the last result cached between
 * starts. onStartLoading replays the cache, registers a MediaChangeObserver on external audio, and
 * forces a background query when there is no cache or the media store changed. loadInBackground's
 * list comes back through deliverResult into setData, which stores it before passing it on.
 * onReset cancels work, drops the cache and unregisters the observer, so the next start registers
 * again and reloads.
 */
package com.dalbemex.share.music.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.music.adapter.AlbumAdapter;
import com.dalbemex.share.music.media.MusicQuery;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader extends AsyncTaskLoader {
    /**
     * 访问album的adapter
     */
    private AlbumAdapter adapter;
    /**
     * Last delivered album list; it is null before the first load and after onReset, and that null
     * is what makes onStartLoading force a query.
     */
    private List data;

    public AlbumLoader(Context context, AlbumAdapter adapter) {
        super(context);
        this.adapter = adapter;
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
        // The list is cached before the started check, so a result that arrives while stopped is
        // still replayed by the next onStartLoading.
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
        // 此处执行耗时操作: 查询专辑
        List albums = queryAlbums();
        return albums;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            // 上次加载数据已存在，则执行回调
            setData(data);
        }
        // The observer is null on the first start and after onReset, so it is registered once per
        // start/reset cycle, not on every start.
        if (observer == null) {
            observer = new MediaChangeObserver(this);
            getContext().getContentResolver().
                    registerContentObserver(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            true,
                            observer);
        }
        // takeContentChanged returns and clears the flag the observer raised through
        // onContentChanged while the loader was stopped; pauseLoading runs only for such a change,
        // not for a first load.
        boolean dataChanged = takeContentChanged();
        if (dataChanged || data == null) {
            if (dataChanged) {
                adapter.pauseLoading();
            }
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

    /**
     * Never returns null: a null result from MusicQuery becomes an empty list.
     */
    public List queryAlbums() {
        List media = MusicQuery.queryAlbums(getContext());
        if (media == null) {
            media = new ArrayList();
        }
        return media;
    }
}
