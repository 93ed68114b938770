package com.dalbemex.share.video.loader;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.a.c_2;

public class VideoObserver extends ContentObserver
{
	private c_2 loader;
	
	public VideoObserver(c_2 loader)
	{
		// The Handler binds to the Looper of the constructing thread, so the observer must be
		// created on a thread that has one.
		super(new Handler());
		this.loader=loader;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		// selfChange is ignored; every change calls r() on the loader.
		loader.r();
	}

}
