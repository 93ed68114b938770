package com.dalbemex.share.video.loader;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.Loader;

public class VideoObserver extends ContentObserver
{
	private Loader loader;
	
	public VideoObserver(Loader loader)
	{
		// The Handler binds to the Looper of the constructing thread, so the observer must be
		// created on a thread that has one.
		super(new Handler());
		this.loader=loader;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		// selfChange is ignored; every change calls onContentChanged() on the loader.
		loader.onContentChanged();
	}

}
