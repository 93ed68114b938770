/*
 * Connects a LoaderManager to an album grid: onCreateLoader builds a BucketListLoader, a finished
 * list replaces the AlbumAdapter's albums and a reset swaps in an empty list. setAdapter has to
 * run before the loader is created and before any callback, because the adapter is handed to the
 * loader at creation and is used here without a null check.
 */
package com.dalbemex.share.picture.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.picture.activity.AlbumInfo;
import com.dalbemex.share.picture.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class BucketListCallbacks implements LoaderManager.LoaderCallbacks {

	private Context context;
	private GridFragment host;
	private AlbumAdapter adapter;

	public BucketListCallbacks(Context context, GridFragment host) {
		this.context = context;
		this.host = host;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle data) {
		return new BucketListLoader(context, adapter);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setAlbums(new ArrayList<AlbumInfo>());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onBucketsLoaded(loader, (List) data);
	}

	public void onBucketsLoaded(Loader loader, List albums) {
		adapter.setAlbums(albums);
		// isResumed picks between setContentShown and its NoAnimation variant, both called with
		// true once the albums are set.
		if (host.isResumed()) {
			host.setContentShown(true);
		} else {
			host.setContentShownNoAnimation(true);
		}
	}

	/**
	 * @param adapter
	 *            the adapter to set
	 */
	public void setAdapter(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

}
