/*
 * Receives background results on the fragment's handler. Code 2 carries a video list to show, and
 * code 111 carries a file name to toast as shared. Each case first checks that the needed context
 * or views still exist, so results arriving after onDestroyView are ignored.
 */
package com.dalbemex.share.video.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

import java.util.List;

class VideoHandler extends Handler {

	final VideoFragment fragment;

	VideoHandler(VideoFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (fragment.context == null || fragment.videoAdapter == null || fragment.albumGrid == null
					|| fragment.videoGrid == null) {
				break;
			}
			List videos = (List) msg.obj;
			// The default_folder string is formatted with the open album's name and the number of
			// videos returned.
			fragment.currentPathText.setText(fragment.context.getString(R.string.default_folder, fragment.currentFolder,
					videos.size()));
			fragment.videoAdapter.setVideos(videos);
			fragment.albumGrid.setVisibility(View.GONE);
			fragment.videoGrid.setVisibility(View.VISIBLE);
			break;
		// The toast text is the is_shared string followed directly by the file name.
		case 111:
			if (fragment.context == null) {
				break;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(fragment.context.getResources().getString(R.string.is_shared)).append(msg.obj.toString());
			Toast.makeText(fragment.context, sb, Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
