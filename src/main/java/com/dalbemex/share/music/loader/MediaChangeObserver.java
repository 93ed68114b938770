/*
 * Content observer that turns any media store change into a loader reload request through
 * onContentChanged.
 */
package com.dalbemex.share.music.loader;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

public class MediaChangeObserver extends ContentObserver {

    private Loader loader;

    /**
     * @param loader 内容变化时需要通知的 loader
     */
    public MediaChangeObserver(Loader loader) {
        // The Handler binds to the constructing thread's looper, so onChange runs on that thread.
        super(new Handler());
        this.loader = loader;
    }

    // 实现onChange回调函数
    @Override
    public void onChange(boolean selfChange) {
        // 通知loader，强制重加载
        loader.onContentChanged();
    }
}
