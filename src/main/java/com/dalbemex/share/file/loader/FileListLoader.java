package com.dalbemex.share.file.loader;

import android.content.Context;

import com.dalbemex.share.file.activity.FileAlbumFragment;
import com.dalbemex.share.file.media.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListLoader extends android.support.v4.a.a_2 {
	private List data;
	private FileChangeObserver fileObserver;
	private FileAlbumFragment fragment;

	public FileListLoader(Context context, FileAlbumFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void a(Object data) {
		deliverResultAndNotify((List) data);
	}

	/**
	 * Caches the list so k() can resend it later; super.b is called only when g() is true.
	 */
	public void setData(List data) {
		if (i() && data != null) {
			onReleaseResources(data);
		}
		this.data = data;
		// Deliver the result
		if (g()) {
			super.b(data);
		}
		if (data != null) {
			onReleaseResources(data);
		}
	}

	@Override
	public void b(Object data) {
		setData((List) data);
	}

	protected void onReleaseResources(List data) {
	}

	public void deliverResultAndNotify(List data) {
		super.a(data);
		onReleaseResources(data);
	}

	@Override
	public Object d() {
		List list = loadInBackgroundList();
		return list;
	}

	@Override
	protected void k() {
		// A cached list is resent before any reload is decided.
		if (data != null)
			setData(data);
		// 监听文件目录变化
		if (fileObserver == null) {
			final String fileName = fragment.ensureContent();
			fileObserver = new FileChangeObserver(fileName, this);
			fileObserver.startWatching();
		}
		if (q() || data == null) {
			l();
		}
	}

	@Override
	protected void n() {
		b();
	}

	/**
	 * After p() the cached list is dropped and watching stops; a later k() makes a new observer.
	 */
	@Override
	protected void p() {
		super.p();
		n();
		if (data != null) {
			onReleaseResources(data);
			data = null;
		}
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
	}

	/**
	 * Never returns null: a null path or a null listing gives an empty list. Both view modes list
	 * the same way.
	 */
	public List loadInBackgroundList() {
		// 取文件路径
		final String fileName = fragment.ensureContent();
		if (fileName == null) {
			return new ArrayList();
		} else {
			List list = null;
			// 1 为网格模式
			if (fragment.getViewMode() == 1) {
				list = FileUtils.listFiles(f(), fileName);
			} else {
				list = FileUtils.listFiles(f(), fileName);
			}
			if (list == null) {
				return new ArrayList();
			} else {
				return list;
			}
		}
	}

}
