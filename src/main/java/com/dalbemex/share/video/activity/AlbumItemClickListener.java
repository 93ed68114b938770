/*
 * Opens a tapped album. It shows the path header and pins both grids below it, then starts the
 * background video query for that album. It hides the album grid and records the album's id and
 * name on the fragment.
 */
package com.dalbemex.share.video.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;

class AlbumItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final VideoFragment fragment;

	AlbumItemClickListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.pathHeader.setVisibility(View.VISIBLE);
		// One params object places both grids below the header, so neither overlaps the header
		// once it is visible.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.bottomMargin = 0;
		lp.topMargin = 0;
		lp.addRule(RelativeLayout.BELOW, R.id.path_header_video);
		fragment.albumGrid.setLayoutParams(lp);
		fragment.videoGrid.setLayoutParams(lp);
		fragment.albumOpened = false;
		AlbumInfo albumInfo = (AlbumInfo) fragment.albumAdapter.getItem(position);
		// The video grid becomes visible only when the query result reaches VideoHandler. That
		// handler reads the currentFolder value set below.
		fragment.loadVideos(albumInfo);
		fragment.selectedAlbumId = albumInfo.getId();
		fragment.albumGrid.setVisibility(View.GONE);
		fragment.currentFolder = albumInfo.getName();
	}

}
