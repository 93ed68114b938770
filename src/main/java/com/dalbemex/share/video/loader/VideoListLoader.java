package com.dalbemex.share.video.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.video.activity.AlbumInfo;
import com.dalbemex.share.video.adapter.AlbumAdapter;
import com.dalbemex.share.video.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the last list it received in videos; onStartLoading() sends that list again and onReset() drops it.
 */
public class VideoListLoader extends AsyncTaskLoader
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
	public void onCanceled(Object result)
	{
		List<AlbumInfo> cursor=(List<AlbumInfo>)result;
		publishVideos(cursor);
	}
	
	/**
	 * onVideosReceived can run twice for one list: once before storing when isReset() holds, and again
	 * after. The list is stored before super.deliverResult so that a later onStartLoading() can send it again.
	 */
	public void setVideos(List<AlbumInfo> videos)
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
		setVideos((List<AlbumInfo>)result);
	}
	
	public void publishVideos(List<AlbumInfo> videos)
	{
		super.onCanceled(videos);
		onVideosReceived(videos);
	}
	
	/**
	 * Empty hook that every delivery path calls.
	 */
	protected void onVideosReceived(List<AlbumInfo> videos)
	{
		
	}
	
	@Override
	public Object loadInBackground()
	{
		return loadVideos();
	}

	@Override
	protected void onStartLoading()
	{
		// A cached list is sent again before deciding whether to call forceLoad().
		if(videos!=null)
		{
			setVideos(videos);
		}
		
		// The observer is registered only while the field is null, so repeated onStartLoading() calls add one
		// observer; onReset() clears the field.
		if(observer==null)
		{
			observer=new VideoObserver(this);
			// true also reports changes under child URIs of the video table.
			getContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
		}
		
		boolean isForceLoad=takeContentChanged(); 
		
		if(isForceLoad||videos==null)
		{
			// The adapter is notified before forceLoad() only when takeContentChanged() returned true.
			if(isForceLoad)
			{
				adapter.cancelLoads();
			}
			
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
	
	/**
	 * Never returns null; a null query result becomes an empty list.
	 */
	public List<AlbumInfo> loadVideos()
	{
		List<AlbumInfo> videos=MediaQuery.queryAlbums(getContext());
		
		if(videos==null)
		{
			videos=new ArrayList<AlbumInfo>();
		}
		
		return videos;
	}


}
