package com.dalbemex.share.file.loader;

import android.os.FileObserver;

/**
 * 
 *
 *文件观察者
 *
 */
public class FileChangeObserver extends FileObserver{
	private android.support.v4.a.c_2 loader;
	public FileChangeObserver(String path,FileListLoader loader) {
		super(path);
		this.loader=loader;
	}

	@Override
	public void onEvent(int event, String path) {
		// Only creation and deletion in the watched directory call r(); other events are ignored.
		switch (event) {
		case FileObserver.CREATE:
			loader.r();
			break;
		case FileObserver.DELETE:
			loader.r();
			break;
		}
	}
}
