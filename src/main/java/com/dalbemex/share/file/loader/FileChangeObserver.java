package com.dalbemex.share.file.loader;

import android.os.FileObserver;

/**
 * 
 *
 *文件观察者
 *
 */
public class FileChangeObserver extends FileObserver{
	private android.support.v4.content.Loader loader;
	public FileChangeObserver(String path,FileListLoader loader) {
		super(path);
		this.loader=loader;
	}

	@Override
	public void onEvent(int event, String path) {
		// Only creation and deletion in the watched directory call onContentChanged(); other events are ignored.
		switch (event) {
		case FileObserver.CREATE:
			loader.onContentChanged();
			break;
		case FileObserver.DELETE:
			loader.onContentChanged();
			break;
		}
	}
}
