/*
 * Connects a LoaderManager to the app grid. It creates an AppListLoader for the list fragment.
 * When the load finishes it ends the fragment's loading state, pushes the list into the adapter
 * and shows the GridFragment content, animated only while that fragment is resumed. setAdapter
 * must be called before results arrive, and clear() should follow the last callback, because every
 * callback dereferences these fields.
 */
package com.dalbemex.share.util;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.share.activity.AppGridAdapter;
import com.dalbemex.share.activity.AppListFragment;
import com.dalbemex.share.activity.AppListLoader;
import com.dalbemex.share.activity.GridFragment;

import java.util.List;

public class AppLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	private GridFragment pager;

	private AppListFragment activity;

	private AppGridAdapter adapter;

	public AppLoaderCallbacks(AppListFragment activity, GridFragment pager) {
		this.activity = activity;
		this.pager = pager;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AppListLoader(activity);
	}

	public void clear() {
		this.pager = null;
		this.activity = null;
		this.adapter = null;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setAppList(null);
	}

	@Override
	public void onLoadFinished(Loader loader,
			Object data) {

		onResultsLoaded(loader, (List) data);
	}

	public void onResultsLoaded(Loader loader,
			List data) {
		activity.finishLoading();
		adapter.setAppList(data);

		if (pager.isResumed()) {
			pager.setContentShown(true);
		} else {
			pager.setContentShownNoAnimation(true);
		}
	}

	public void setAdapter(AppGridAdapter adapter) {
		this.adapter = adapter;
	}
}
