/*
 * Backs the album grid. Each cell shows an album's name with its count in parentheses, plus a
 * thumbnail loaded by VideoAlbumImageLoader. setAlbums replaces the whole list and refreshes the
 * grid. The fragment pauses and resumes the loader during scrolling and releases it in
 * onDestroyView. Each image view's tag records the album id it last requested, so a recycled cell
 * starts a new load only for a different album.
 */
package com.dalbemex.share.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.util.VideoAlbumImageLoader;
import com.dalbemex.share.video.activity.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private static final String TAG = AlbumAdapter.class.getSimpleName();

	private List albums;
	private LayoutInflater inflater;
	private VideoAlbumImageLoader thumbnailLoader;

	public AlbumAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		albums = new ArrayList();
		thumbnailLoader = new VideoAlbumImageLoader(context, R.drawable.video_default);
	}

	public void cancelLoads() {
		if (thumbnailLoader != null)
			thumbnailLoader.clearCache();
	}

	/**
	 * The given list is stored as is, and the grid redraws from it.
	 */
	public void setAlbums(List albums) {
		this.albums = albums;
		notifyDataSetChanged();
	}

	/**
	 * After release the loader is null, so pauseLoading and resumeLoading must not be called
	 * again.
	 */
	public void releaseLoader() {
		if (thumbnailLoader != null) {
			thumbnailLoader.release();
			thumbnailLoader = null;
		}
	}

	public void pauseLoading() {
		thumbnailLoader.pause();
	}

	public void resumeLoading() {
		thumbnailLoader.resume();
	}

	public int getCount() {
		return albums.size();
	}

	public Object getItem(int position) {
		return albums.get(position);
	}

	/**
	 * Ids are positions, so they shift whenever the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holders;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_album_grid_item_group, null);
			holders = new AlbumViewHolder(this);
			convertView.setTag(holders);
			holders.thumbnail = (ImageView) convertView.findViewById(R.id.img_icon);
			holders.title = (TextView) convertView.findViewById(R.id.text_title);
		} else {
			holders = (AlbumViewHolder) convertView.getTag();
		}

		AlbumInfo albumInfo = (AlbumInfo) albums.get(position);
		// For example, an album named Camera with 5 videos shows "Camera(5)".
		holders.title.setText(albumInfo.getName() + "(" + albumInfo.getCount() + ")");

		// The tag holds the Long from autoboxing getId below; a freshly inflated view has no tag
		// yet, which gives null.
		Long loadedId = (Long) holders.thumbnail.getTag();
		if (loadedId == null || albumInfo.getId() != loadedId.longValue()) {
			holders.thumbnail.setTag(albumInfo.getId());
			// Clearing the image keeps a recycled cell from showing the previous album's thumbnail
			// until the new one arrives.
			holders.thumbnail.setImageDrawable(null);
			thumbnailLoader.display(holders.thumbnail, albumInfo.getId(), albumInfo);
		}

		return convertView;
	}

}
