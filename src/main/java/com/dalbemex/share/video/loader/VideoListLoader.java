package com.dalbemex.share.video.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.a.a_2;

import com.dalbemex.share.video.activity.AlbumInfo;
import com.dalbemex.share.video.adapter.AlbumAdapter;
import com.dalbemex.share.video.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the last list it received in videos; k() sends that list again and p() drops it.
 */
public class VideoListLoader extends a_2
{
	private List<AlbumInfo> videos;
	private VideoObserver observer;
	private AlbumAdapter adapter;
	
	public VideoListLoader(Context context,AlbumAdapter adapter)
	{
		super(context);
		this.adapter=adapter;
	}
	
	@Override
	public void a(Object result)
	{
		List<AlbumInfo> cursor=(List<AlbumInfo>)result;
		publishVideos(cursor);
	}
	
	/**
	 * onVideosReceived can run twice for one list: once before storing when i() holds, and again
	 * after. The list is stored before super.b so that a later k() can send it again.
	 */
	public void setVideos(List<AlbumInfo> videos)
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
		setVideos((List<AlbumInfo>)result);
	}
	
	public void publishVideos(List<AlbumInfo> videos)
	{
		super.a(videos);
		onVideosReceived(videos);
	}
	
	/**
	 * Empty hook that every delivery path calls.
	 */
	protected void onVideosReceived(List<AlbumInfo> videos)
	{
		
	}
	
	@Override
	public Object d()
	{
		return loadVideos();
	}

	@Override
	protected void k()
	{
		// A cached list is sent again before deciding whether to call l().
		if(videos!=null)
		{
			setVideos(videos);
		}
		
		// The observer is registered only while the field is null, so repeated k() calls add one
		// observer; p() clears the field.
		if(observer==null)
		{
			observer=new VideoObserver(this);
			// true also reports changes under child URIs of the video table.
			f().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
		}
		
		boolean isForceLoad=q(); 
		
		if(isForceLoad||videos==null)
		{
			// The adapter is notified before l() only when q() returned true.
			if(isForceLoad)
			{
				adapter.onContentChanged();
			}
			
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
	
	/**
	 * Never returns null; a null query result becomes an empty list.
	 */
	public List<AlbumInfo> loadVideos()
	{
		List<AlbumInfo> videos=MediaQuery.queryAlbums(f());
		
		if(videos==null)
		{
			videos=new ArrayList<AlbumInfo>();
		}
		
		return videos;
	}


}
