package com.dalbemex.share.picture.loader;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

public class ImageChangeObserver extends ContentObserver {

	private Loader loader;
	
	/**
	 * @param loader the loader to notify when images change
	 */
	public ImageChangeObserver(Loader loader) {
		// The Handler binds to the creating thread, which must have a Looper. onChange runs on
		// that thread.
		super(new Handler());
		this.loader = loader;
	}

	/* (non-Javadoc)
	 * @see android.database.ContentObserver#onChange(boolean)
	 */
	@Override
	public void onChange(boolean selfChange) {
		// Forces a load if the loader is started. Otherwise it flags the change for the next
		// start.
		loader.onContentChanged();
	}

}
