/*
 * Loads the images of one bucket off the main thread and keeps the list cached between starts. The
 * bucket id comes from the host fragment. The start, delivery, stop and reset steps follow
 * BucketListLoader, except that a reported change forces a reload without clearing any adapter
 * cache.
 */
package com.dalbemex.share.picture.loader;

import android.content.Context;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.share.picture.activity.PictureAlbumFragment;
import com.dalbemex.share.picture.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class ImageListLoader extends AsyncTaskLoader {

	private ImageChangeObserver observer;
	private List data;
	private PictureAlbumFragment host;

	public ImageListLoader(Context context, PictureAlbumFragment host) {
		super(context);
		this.host = host;
	}

	@Override
	public void onCanceled(Object data) {
		publishResult((List) data);
	}

	public void deliverData(List data) {
		if (isReset() && data != null) {
			onResultDelivered(data);
		}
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
		return loadImages();
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverData(data);
		}
		if (observer == null) {
			observer = new ImageChangeObserver(this);
			getContext().getContentResolver().registerContentObserver(
					Media.EXTERNAL_CONTENT_URI, true, observer);
		}
		// takeContentChanged also clears the change flag, so several changes reported while the
		// loader was stopped lead to a single reload on the next start.
		if (takeContentChanged() || data == null) {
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
	
	public List loadImages() {
		long bucketId = host.ensureContent();
		List albums = null;
		// An id of -1 from ensureContent skips the query and gives an empty list. A null query
		// result is replaced by an empty list as well, so this method never returns null.
		if (bucketId == -1) {
			albums = new ArrayList();
		} else {
			albums = MediaQuery.queryImagesInBucket(this.getContext(), bucketId);
			if (albums == null) {
				albums = new ArrayList();
			}
		}
		return albums;
	}
}
