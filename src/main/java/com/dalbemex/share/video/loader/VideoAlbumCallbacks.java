package com.dalbemex.share.video.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.c_2;
import android.support.v4.app.u;

import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.video.activity.VideoInfo;
import com.dalbemex.share.video.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter must be set through setAdapter before any callback, because the callbacks use it without
 * a null check.
 */
public class VideoAlbumCallbacks implements u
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
	public c_2 a(int id, Bundle args)
	{
		// The loader reads the bucket id from activity on every load, not once here.
		return new VideoAlbumLoader(context,activity);
	}

	@Override
	public void a(c_2 loader)
	{
		// The adapter gets an empty list here, never null.
		adapter.setVideos(new ArrayList<VideoInfo>());
	}

	@Override
	public void a(c_2 loader, Object data)
	{
		onLoadFinished(loader,(List<VideoInfo>)data);
	}
	
	
	public void onLoadFinished(c_2 loader,List<VideoInfo> videos)
	{
		adapter.setVideos(videos);
	}

	public void setAdapter(VideoAdapter adapter)
	{
		this.adapter=adapter;
	}
	
}
