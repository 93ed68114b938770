/*
 * Loads the list of image buckets off the main thread and keeps it cached between starts.
 * onStartLoading redelivers the cached list, registers one ImageChangeObserver on external images,
 * and forces a load when a change was reported or nothing is cached yet. onReset drops the cache
 * and unregisters the observer. Delivered and cancelled results both pass through
 * onResultDelivered, which does nothing here.
 */
package com.dalbemex.share.picture.loader;

import android.content.Context;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.picture.adapter.AlbumAdapter;
import com.dalbemex.share.picture.activity.AlbumInfo;
import com.dalbemex.share.picture.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class BucketListLoader extends AsyncTaskLoader {

    private ImageChangeObserver observer;
    private List data;
    private AlbumAdapter adapter;

    public BucketListLoader(Context context, AlbumAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onCanceled(Object data) {
        publishResult((List) data);
    }

    public void deliverData(List data) {
        if (isReset() && data != null) {
            onResultDelivered(data);
        }
        // The list is cached before delivery so that a later onStartLoading can hand it back
        // without reloading.
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (data != null) {
            onResultDelivered(data);
        }
    }

    @Override
    public void deliverResult(Object data) {
        deliverData((List) data);
    }
    
    public void publishResult(List data) {
    	super.onCanceled(data);
    	onResultDelivered(data);
    }

    protected void onResultDelivered(List data) {

    }

    @Override
    public Object loadInBackground() {
        return loadBuckets();
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverData(data);
        }
        if (observer == null) {
            observer = new ImageChangeObserver(this);
            getContext().getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, observer); 
        }
        boolean refresh = takeContentChanged();
        if (refresh || data == null) {
        	// Only a reported media change clears the adapter's cache; a first load with nothing
        	// cached leaves that cache as it is.
        	if (refresh) {
        		adapter.clearCache();
        	}
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        
        if (data != null) {
            onResultDelivered(data);
            data = null;
        }
        if (observer != null) {
        	getContext().getContentResolver().unregisterContentObserver(observer);
        	observer = null;
        }
    }

    public List loadBuckets() {
    	List alubms = MediaQuery.queryBuckets(getContext());
    	if (alubms == null) {
    		alubms = new ArrayList();
    	}
    	// An AlbumInfo with no fields set goes in at index 0, ahead of the queried buckets, so
    	// even an empty or failed query yields one entry.
    	alubms.add(0, new AlbumInfo());
    	return alubms;
    }
}
