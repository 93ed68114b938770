/*
 * Connects a LoaderManager to a picture grid: onCreateLoader builds an ImageListLoader tied to the
 * host fragment, a finished list replaces the PictureGridAdapter's images and a reset replaces
 * them with an empty list. setAdapter has to run before any finished or reset callback, as the
 * adapter is used without a null check.
 */
package com.dalbemex.share.picture.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.share.picture.activity.ImageInfo;
import com.dalbemex.share.picture.activity.PictureAlbumFragment;
import com.dalbemex.share.picture.adapter.PictureGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageListCallbacks implements LoaderManager.LoaderCallbacks {
	private Context context;
	private PictureAlbumFragment host;
	private PictureGridAdapter adapter;

	public ImageListCallbacks(Context context, PictureAlbumFragment host) {
		this.context = context;
		this.host = host;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The loader takes the host rather than the adapter, and asks the host for the id of the
		// bucket to load.
		return new ImageListLoader(context, host);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setImages(new ArrayList<ImageInfo>());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onImagesLoaded(loader, (List) data);
	}

	public void onImagesLoaded(Loader loader, List images) {
		adapter.setImages(images);
	}

	/**
	 * @param adapter the adapter to set
	 */
	public void setAdapter(PictureGridAdapter adapter) {
		this.adapter = adapter;
	}
	
}
