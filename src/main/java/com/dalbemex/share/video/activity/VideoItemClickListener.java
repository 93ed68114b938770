/*
 * Handles a tap on a video. It refuses when the user service reports no connection and ignores
 * videos already queued. Otherwise it records the video in sendingVideos, captures the cell's
 * thumbnail, and starts MainActivity's flying-image animation with the video id as text.
 */
package com.dalbemex.share.video.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final VideoFragment fragment;

	VideoItemClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Reads the adapter's list directly, so position must index the list the grid currently
		// shows.
		VideoInfo videoInfo = (VideoInfo) fragment.videoAdapter.videos.get(position);
		long videoInfoId = videoInfo.getId();
		// If the activity or its service is missing, the check is skipped and the tap goes on.
		if (fragment.mainActivity != null && fragment.mainActivity.getUserService() != null
				&& !fragment.mainActivity.getUserService().isConnected()) {
			fragment.needsReconnect = true;
			if (fragment.needsReconnect) {
				Toast.makeText(fragment.context, R.string.is_connection_server, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 防止重复添加
		if (fragment.sendingVideos.containsKey(videoInfoId)) {
			// A repeat tap on a queued video only sets animationEnabled and does not queue it
			// again.
			fragment.mainActivity.animationEnabled = true;
			return;
		}
		fragment.sendingVideos.put(videoInfoId, videoInfo);
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// The bitmap is taken from the cell's icon view as it is currently drawn.
		Bitmap thumbnail = BitmapUtils.captureView(view.findViewById(R.id.img_icon));

		// getDimension returns pixels as a float; the values are truncated to int for the
		// animation size.
		float width = fragment.context.getResources().getDimension(R.dimen.mainshow_image_width);
		float height = fragment.context.getResources().getDimension(R.dimen.mainshow_image_height);
		// The start point is the cell position plus the grid offset. Vertically it is also shifted
		// by the value getHeaderHeight returns and by half the cell height.
		fragment.mainActivity.animateFlyingImage(thumbnail, videoInfo.getId() + "", view.getLeft() + fragment.videoGrid.getLeft(),
				view.getTop() + fragment.videoGrid.getTop() + fragment.mainActivity.getHeaderHeight() + view.getHeight() / 2,
				(int) width, (int) height, fragment.getResources().getString(R.string.video));
	}

}
