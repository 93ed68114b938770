/*
 * Connects a LoaderManager to an AlbumAdapter for the album grid. The loader it creates lists
 * video buckets, each finished load replaces the adapter's albums and reveals the fragment's
 * content, and a reset empties the adapter.
 */
package com.dalbemex.share.video.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.video.activity.AlbumInfo;
import com.dalbemex.share.video.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListCallbacks implements LoaderManager.LoaderCallbacks
{
	private AlbumAdapter adapter;
	private Context context;
	private GridFragment activity;

	public VideoListCallbacks(Context context, GridFragment activity)
	{
		this.context=context;
		this.activity=activity;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		// The adapter is captured at creation, so setAdapter must run before the loader is
		// created; the loader later calls cancelLoads() on it.
		return new VideoListLoader(context,adapter);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		adapter.setAlbums(new ArrayList<AlbumInfo>());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		onLoadFinished(loader,(List<AlbumInfo>)data);
	}
	
	
	public void onLoadFinished(Loader loader,List<AlbumInfo> videos)
	{
		adapter.setAlbums(videos);
		// The content is revealed with animation only while the fragment is resumed; otherwise it
		// appears at once.
		if(activity.isResumed())
		{
			activity.setContentShown(true);
		}
		else
		{
			activity.setContentShownNoAnimation(true);
		}
	}

	public void setAdapter(AlbumAdapter adapter)
	{
		this.adapter=adapter;
	}
	
}
