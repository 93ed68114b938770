/*
 * Connects the fragment's LoaderManager to FileListLoader and pushes each finished list into the
 * adapter that matches displayMode: the grid adapter for 1, the list adapter otherwise. setAdapter
 * stores the adapter according to the current displayMode, so setDisplayMode must be called before
 * setAdapter. The mode at load time must also match the one used when the adapter was set.
 */
package com.dalbemex.share.file.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.BaseAdapter;

import com.dalbemex.share.file.activity.FileAlbumFragment;
import com.dalbemex.share.file.adapter.FileGridAdapter;
import com.dalbemex.share.file.adapter.FileListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *
 *  文件加载异步回调
 *
 */
public class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	private Context context;
	private FileAlbumFragment fragment;
	private FileGridAdapter gridAdapter;
	private FileListAdapter listAdapter;
	private int displayMode;

	public FileLoaderCallbacks(Context context,FileAlbumFragment fragment){
		this.context=context;
		this.fragment=fragment;
	}
	
	@Override
	public Loader onCreateLoader(int id,
			Bundle args) {
		return new FileListLoader(context,fragment);
	}

	public void setDisplayMode(int displayMode){
		this.displayMode=displayMode;
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		// 1 为网格模式
		if (displayMode == 1) {
			// On reset the adapter gets a fresh empty list, so it no longer holds the loader's
			// data.
			gridAdapter.setItems(new ArrayList());
		} else {
			listAdapter.setItems(new ArrayList());
		}
	}
	
	@Override
	public void onLoadFinished(Loader loader,
			Object data) {
		a(loader, (List) data);
	}

	public void a(Loader loader,
			List data) {
		if (displayMode == 1) {
			gridAdapter.setItems(data);
		} else {
			listAdapter.setItems(data);
		}
		// Content is shown with animation only when the fragment is resumed; otherwise it appears
		// without animation.
		if(fragment.isResumed())
		  fragment.setContentShown(true);
		else
		fragment.setContentShownNoAnimation(true);
	}
	
	public void setAdapter(BaseAdapter adapter){
		if (displayMode == 1) {
			gridAdapter=(FileGridAdapter) adapter;
		} else {
			listAdapter=(FileListAdapter) adapter;
		}
	}

}
