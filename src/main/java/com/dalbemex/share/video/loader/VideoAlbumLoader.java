package com.dalbemex.share.video.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.a.a_2;

import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.video.activity.VideoInfo;
import com.dalbemex.share.video.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumLoader extends a_2
{
	private List<VideoInfo> videos;
	private VideoObserver observer;
	private VideoFragment activity;
	
	public VideoAlbumLoader(Context context,VideoFragment activity)
	{
		super(context);
		// The fragment is held for the loader's lifetime, and loadAlbumVideos reads its bucket id
		// on each load.
		this.activity=activity;
	}
	
	@Override
	public void a(Object result)
	{
		List<VideoInfo> cursor=(List<VideoInfo>)result;
		publishVideos(cursor);
	}
	
	/**
	 * onVideosReceived can run twice for one list: before storing when i() holds, and again after.
	 * Storing comes first so k() can send it again.
	 */
	public void setVideos(List<VideoInfo> videos)
	{
		if(i()&&videos!=null)
		{
			onVideosReceived(videos);
		}
		
		this.videos=videos;
		
		if(g())
		{
			super.b(videos);
		}
		
		if(videos!=null)
		{
			onVideosReceived(videos);
		}
	}
	
	@Override
	public void b(Object result)
	{
		setVideos((List<VideoInfo>)result);
	}
	
	public void publishVideos(List<VideoInfo> videos)
	{
		super.a(videos);
		onVideosReceived(videos);
	}
	
	protected void onVideosReceived(List<VideoInfo> videos)
	{
		
	}
	
	@Override
	public Object d()
	{
		return loadAlbumVideos();
	}

	@Override
	protected void k()
	{
		if(videos!=null)
		{
			setVideos(videos);
		}
		
		if(observer==null)
		{
			observer=new VideoObserver(this);
			f().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
		}

		// Unlike VideoListLoader, nothing is notified before l() when q() returns true.
		if(q()||videos==null)
		{
			l();
		}
    }

	@Override
    protected void n()
    {
        b();
    }

	@Override
    protected void p()
    {
        super.p();
        n();
        
        // The hook sees the cached list one last time; with the cache cleared, the next k() calls
        // l().
        if (videos != null)
        {
        	onVideosReceived(videos);
            videos = null;
        }
        
        if (observer != null)
        {
            f().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
	
	public List<VideoInfo> loadAlbumVideos()
	{
		long bucketId=activity.getBucketId();
		List<VideoInfo> videos;
		
		// A bucket id of -1 skips the query and yields an empty list.
		if(bucketId==-1)
		{
			videos=new ArrayList<VideoInfo>();
		}
		else
		{
			videos=MediaQuery.queryVideos(f(), bucketId);
			
			if(videos==null)
			{
				videos=new ArrayList<VideoInfo>();
			}
		}

		return videos;
	}


}
