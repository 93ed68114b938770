/*
 * Backs the video grid of one opened album. Each cell shows the video title and a thumbnail from
 * VideoCounterImageLoader, looked up by video id. VideoHandler passes each query result to
 * setVideos, which resumes the loader and redraws. VideoItemClickListener reads the public videos
 * list by position. Each thumbnail view's tag holds the VideoInfo it last requested, so a recycled
 * cell reloads only for a different id.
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
import com.dalbemex.share.util.VideoCounterImageLoader;
import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.video.activity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private static final String TAG = VideoAdapter.class.getSimpleName();

	public List videos;
	private LayoutInflater inflater;
	private VideoCounterImageLoader thumbnailLoader;
	private VideoFragment fragment;
	private Context context;

	public VideoAdapter(VideoFragment fragment) {
		this.fragment = fragment;
		// Reads fragment.context at construction, so it needs that field set first. createAdapters
		// runs after onActivityCreated assigns it.
		this.context = this.fragment.context;
		this.inflater = LayoutInflater.from(context);
		this.videos = new ArrayList();
		this.thumbnailLoader = new VideoCounterImageLoader(context, R.drawable.video_default);
	}

	public void releaseLoader() {
		if (thumbnailLoader != null) {
			thumbnailLoader.release();
			thumbnailLoader = null;
		}
	}

	/**
	 * Resuming here lets the new album's thumbnails load even if a scroll paused the loader before
	 * the list changed.
	 */
	public void setVideos(List videos) {
		this.videos = videos;
		if (thumbnailLoader != null) {
			thumbnailLoader.resume();
		}
		notifyDataSetChanged();
	}

	/**
	 * Must not be called after releaseLoader, which sets the loader to null.
	 */
	public void pauseLoading() {
		thumbnailLoader.pause();
	}

	public void resumeLoading() {
		thumbnailLoader.resume();
	}

	public int getCount() {
		return videos.size();
	}

	public Object getItem(int position) {
		return videos.get(position);
	}

	/**
	 * Ids are positions, so they shift whenever the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holders;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_album_grid_item, null);
			holders = new VideoViewHolder();
			convertView.setTag(holders);
			holders.thumbnail = (ImageView) convertView.findViewById(R.id.img_icon);
			holders.title = (TextView) convertView.findViewById(R.id.video_title);
		} else {
			holders = (VideoViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = (VideoInfo) this.videos.get(position);
		holders.title.setText((videoInfo.getTitle()));

		VideoInfo loadedInfo = (VideoInfo) holders.thumbnail.getTag();
		// 判断加载图片是否相同
		if (loadedInfo == null || videoInfo.getId() != loadedInfo.getId()) {
			holders.thumbnail.setTag(videoInfo);
			// Clearing the bitmap keeps the previous video's image off a recycled cell until the
			// new thumbnail arrives.
			holders.thumbnail.setImageBitmap(null);
			thumbnailLoader.display(holders.thumbnail, videoInfo.getId());
		}

		return convertView;
	}

}
