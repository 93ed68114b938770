/*
 * Connects a LoaderManager to a VideoAdapter for one album's video list. onCreateLoader builds a
 * VideoAlbumLoader tied to the fragment, and each finished or reset load replaces the adapter's
 * videos. setAdapter must run before any load finishes or resets, because both callbacks use the
 * adapter field directly.
 */
package com.dalbemex.share.video.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.video.activity.VideoInfo;
import com.dalbemex.share.video.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumCallbacks implements LoaderManager.LoaderCallbacks
{
	private VideoAdapter adapter;
	private Context context;
	private VideoFragment activity;

	public VideoAlbumCallbacks(Context context, VideoFragment activity)
	{
		this.context=context;
		this.activity=activity;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return new VideoAlbumLoader(context,activity);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// A reset passes an empty list, not null, in place of the discarded loader's data.
		adapter.setVideos(new ArrayList<VideoInfo>());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// The untyped callback casts the data to a video list and hands it to the typed overload
		// below.
		onLoadFinished(loader,(List<VideoInfo>)data);
	}
	
	
	public void onLoadFinished(Loader loader,List<VideoInfo> videos)
	{
		adapter.setVideos(videos);
	}

	public void setAdapter(VideoAdapter adapter)
	{
		this.adapter=adapter;
	}
	
}
