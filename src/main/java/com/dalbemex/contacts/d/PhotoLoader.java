/*
 * Background thread that loads photo bytes for ContactPhotoManager in batches. Each requestLoad
 * posts a message to this thread. Handling it runs one batch: it claims the pending ids from the
 * manager, fetches them in a single query and stores the results, then posts MESSAGE_PHOTOS_LOADED
 * to the manager's handler.
 */
package com.dalbemex.contacts.d;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

class PhotoLoader extends HandlerThread implements Handler.Callback {
	private final StringBuilder selection = new StringBuilder();
	private final ArrayList ids = new ArrayList();
	final ContactPhotoManager manager;
	private final ArrayList idStrings = new ArrayList();
	private final ContentResolver resolver;
	private Handler handler;

	public PhotoLoader(ContactPhotoManager manager,
			ContentResolver resolver) {
		super("ContactPhotoLoader");
		this.manager = manager;
		this.resolver = resolver;
	}

	/**
	 * 批量加载联系人照片
	 */
	private void loadBatch() {
		this.manager.collectPending(this.ids, this.idStrings);
		int count = this.ids.size();
		if (count == 0)
			return;
		this.selection.setLength(0);
		// Builds one placeholder per id: three ids give "_id IN(?,?,?)".
		this.selection.append(ContactsContract.Data._ID + " IN(");
		for (int i = 0; i < count; i++) {
			if (i != 0)
				this.selection.append(',');
			this.selection.append('?');
		}
		this.selection.append(')');

		Cursor cursor = null;
		try {

			cursor = resolver.query(
					ContactsContract.Data.CONTENT_URI,
					manager.projection,
					selection.toString(),
					(String[]) this.idStrings
							.toArray(ContactPhotoManager.emptyArray), null);
			if (cursor != null) {
				while (true) {
					boolean hasNext = cursor.moveToNext();
					if (!hasNext) {
						break;
					}
					Long l = Long.valueOf(cursor.getLong(0));
					byte[] photo = cursor.getBlob(1);
					manager.cacheBitmap(l.longValue(), photo);
					// l is a Long, so remove(Object) drops the matching id rather than an index;
					// the ids left over had no row.
					ids.remove(l);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		int nRead = ids.size();
		// Ids without a row are cached with no bitmap, so they stop being requested.
		for (int j = 0; j < nRead; j++) {
			manager.cacheBitmap(((Long) this.ids.get(j)).longValue(), null);
		}

	}

	public void requestLoad() {
		if (handler == null) {
			// Created lazily from getLooper(), so the thread must already be started, which
			// ContactPhotoManager does before calling requestLoad.
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadBatch();
		manager.handler
				.sendEmptyMessage(ContactPhotoManager.MESSAGE_PHOTOS_LOADED);
		return true;
	}

}
