/*
 * Opens an album tapped in the grid. It makes the song list the current view, shows the path
 * header and places both lists under it. It then hides the grid and starts the asynchronous song
 * query, whose result MusicHandler shows later.
 */
package com.dalbemex.share.music.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;

class AlbumClickListener implements AdapterView.OnItemClickListener {
	final MusicFragment fragment;

	AlbumClickListener(MusicFragment musicFragment) {
		fragment = musicFragment;
	}

	public void onItemClick(
			AdapterView parent,
			View view,
			int position,
			long id) {
		fragment.currentView = fragment.songList;
		fragment.otherView = fragment.albumGrid;
		fragment.pathHeader.setVisibility(View.VISIBLE);
		// One LayoutParams object fills the parent below the path header with zero top and bottom
		// margins, and it is given to both the grid and the song list.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin=0;
        params.topMargin = 0;
        params.addRule(RelativeLayout.BELOW, R.id.path_header_music);
        fragment.albumGrid.setLayoutParams(params);
        fragment.songList.setLayoutParams(params);
        fragment.songList.setStackFromBottom(false);
        fragment.albumGrid.setStackFromBottom(false);
        fragment.albumOpened = false;
		AlbumInfo item = (AlbumInfo) fragment.albumAdapter.getItem(position);
		// MusicHandler reads currentFolder, set below, when message 2 arrives, and uses it to
		// build the header text with the song count.
		fragment.loadSongs(item);
		fragment.selectedAlbumId = item.getId();
		fragment.albumGrid.setVisibility(View.GONE);
		fragment.currentFolder = item.getName();
	}
}
