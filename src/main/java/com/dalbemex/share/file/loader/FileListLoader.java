/*
 * Loads the entries of the fragment's current directory off the main thread and delivers them
 * through the support LoaderManager. Each load reads the path from the fragment and lists it with
 * FileUtils.listFiles, falling back to an empty list. The last result is cached so that
 * onStartLoading can hand it back at once. The same call creates a FileChangeObserver, whose
 * create or delete events make the loader reload. onReset drops the cache and stops the observer.
 */
package com.dalbemex.share.file.loader;

import android.content.Context;

import com.dalbemex.share.file.activity.FileAlbumFragment;
import com.dalbemex.share.file.media.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListLoader extends android.support.v4.content.AsyncTaskLoader {
	private List data;
	private FileChangeObserver fileObserver;
	private FileAlbumFragment fragment;

	public FileListLoader(Context context, FileAlbumFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onCanceled(Object data) {
		deliverResultAndNotify((List) data);
	}

	/**
	 * Caches the list so onStartLoading() can resend it later; super.deliverResult is called only when isStarted() is true.
	 */
	public void setData(List data) {
		if (isReset() && data != null) {
			onReleaseResources(data);
		}
		this.data = data;
		// Deliver the result
		if (isStarted()) {
			super.deliverResult(data);
		}
		if (data != null) {
			onReleaseResources(data);
		}
	}

	@Override
	public void deliverResult(Object data) {
		setData((List) data);
	}

	protected void onReleaseResources(List data) {
	}

	public void deliverResultAndNotify(List data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	@Override
	public Object loadInBackground() {
		List list = loadInBackgroundList();
		return list;
	}

	@Override
	protected void onStartLoading() {
		// The cached list is redelivered before any reload, so the view has data while a new load
		// runs.
		if (data != null)
			setData(data);
		// 监听文件目录变化
		if (fileObserver == null) {
			// The observer is made only once per start-reset cycle, so it keeps watching the
			// directory that was current at that first start even if the fragment's path changes
			// later.
			final String fileName = fragment.getCurrentPath();
			fileObserver = new FileChangeObserver(fileName, this);
			fileObserver.startWatching();
		}
		// Reloads when a change was flagged while the loader was stopped, or when nothing has been
		// loaded yet.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	/**
	 * After onReset() the cached list is dropped and watching stops; a later onStartLoading() makes a new observer.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (data != null) {
			onReleaseResources(data);
			data = null;
		}
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
	}

	public List loadInBackgroundList() {
		// 取文件路径
		final String fileName = fragment.getCurrentPath();
		// A null path yields an empty list, never null, so callbacks can pass the result straight
		// to an adapter.
		if (fileName == null) {
			return new ArrayList();
		} else {
			List list = null;
			// 1 为网格模式
			if (fragment.getViewMode() == 1) {
				list = FileUtils.listFiles(getContext(), fileName);
			} else {
				list = FileUtils.listFiles(getContext(), fileName);
			}
			if (list == null) {
				return new ArrayList();
			} else {
				return list;
			}
		}
	}

}
