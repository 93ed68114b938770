package com.dalbemex.share.file.loader;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

/**
 * 
 *
 *文件观察者
 *
 */
public class FileChangeObserver extends FileObserver implements Handler.Callback {
	private android.support.v4.content.Loader loader;
	// Made with the observer on the loader's (main) thread; events arrive on the watcher's thread.
	private final Handler handler = new Handler(this);
	public FileChangeObserver(String path,FileListLoader loader) {
		super(path);
		this.loader=loader;
	}

	@Override
	public void onEvent(int event, String path) {
		// Only creation and deletion in the watched directory, of a file or a folder, call
		// onContentChanged() on the loader's thread; other events are ignored.
		switch (event & FileObserver.ALL_EVENTS) {
		case FileObserver.CREATE:
			handler.sendEmptyMessage(0);
			break;
		case FileObserver.DELETE:
			handler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		loader.onContentChanged();
		return true;
	}
}
