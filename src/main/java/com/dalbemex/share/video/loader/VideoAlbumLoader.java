/*
 * Loads, off the main thread, the videos of the one media bucket that the fragment's
 * ensureContent() picks, and keeps the last list so a restarted loader sends it again without
 * querying. A start registers a VideoObserver on external video content, and a reported change
 * makes the next start call forceLoad(). loadInBackground() feeds deliverResult(), which goes
 * through setVideos() to the LoaderManager. onStopLoading() cancels a running load, and onReset()
 * drops the cache and unregisters the observer. onVideosReceived() is an empty hook that sees each
 * list handed out, delivered, cancelled or dropped.
 */
package com.dalbemex.share.video.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.video.activity.VideoInfo;
import com.dalbemex.share.video.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumLoader extends AsyncTaskLoader
{
	private List<VideoInfo> videos;
	private VideoObserver observer;
	private VideoFragment activity;
	
	public VideoAlbumLoader(Context context,VideoFragment activity)
	{
		super(context);
		this.activity=activity;
	}
	
	@Override
	public void onCanceled(Object result)
	{
		// A cancelled load's list is not discarded: it goes through publishVideos() so the hook
		// still sees it.
		List<VideoInfo> cursor=(List<VideoInfo>)result;
		publishVideos(cursor);
	}
	
	/**
	 * onVideosReceived can run twice for one list: before storing when isReset() holds, and again after.
	 * Storing comes first so onStartLoading() can send it again.
	 */
	public void setVideos(List<VideoInfo> videos)
	{
		if(isReset()&&videos!=null)
		{
			onVideosReceived(videos);
		}
		
		this.videos=videos;
		
		if(isStarted())
		{
			super.deliverResult(videos);
		}
		
		if(videos!=null)
		{
			onVideosReceived(videos);
		}
	}
	
	@Override
	public void deliverResult(Object result)
	{
		setVideos((List<VideoInfo>)result);
	}
	
	public void publishVideos(List<VideoInfo> videos)
	{
		super.onCanceled(videos);
		onVideosReceived(videos);
	}
	
	protected void onVideosReceived(List<VideoInfo> videos)
	{
		
	}
	
	@Override
	public Object loadInBackground()
	{
		return loadAlbumVideos();
	}

	@Override
	protected void onStartLoading()
	{
		if(videos!=null)
		{
			setVideos(videos);
		}
		
		if(observer==null)
		{
			observer=new VideoObserver(this);
			// Registered once per loader, with descendant URIs included, until onReset() clears
			// the field.
			getContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
		}

		// Unlike VideoListLoader, nothing is notified before forceLoad() when takeContentChanged() returns true.
		if(takeContentChanged()||videos==null)
		{
			forceLoad();
		}
    }

	@Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

	@Override
    protected void onReset()
    {
        super.onReset();
        onStopLoading();
        
        // The hook sees the cached list one last time; with the cache cleared, the next onStartLoading() calls
        // forceLoad().
        if (videos != null)
        {
        	onVideosReceived(videos);
            videos = null;
        }
        
        if (observer != null)
        {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
	
	public List<VideoInfo> loadAlbumVideos()
	{
		// ensureContent() returns -1 when no bucket is available, which yields an empty list
		// without querying.
		long bucketId=activity.ensureContent();
		List<VideoInfo> videos;
		
		if(bucketId==-1)
		{
			videos=new ArrayList<VideoInfo>();
		}
		else
		{
			videos=MediaQuery.queryVideos(getContext(), bucketId);
			
			// A null query result becomes an empty list, so this method never returns null and a
			// finished load always delivers a list.
			if(videos==null)
			{
				videos=new ArrayList<VideoInfo>();
			}
		}

		return videos;
	}


}
