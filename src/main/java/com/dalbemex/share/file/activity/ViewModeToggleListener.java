/*
 * Each tap toggles between grid (1) and list (2). It reloads currentPath into the other view,
 * switches the button icon to the mode a further tap would select, and stores the new viewMode;
 * any other value leaves everything unchanged.
 */
package com.dalbemex.share.file.activity;

import android.view.View;

import com.dalbemex.dankesharehotspot.R;

class ViewModeToggleListener implements View.OnClickListener {
	final FileAlbumFragment fragment;
	
	ViewModeToggleListener(FileAlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		int prevViewMode = fragment.viewMode;
		if (fragment.viewMode == 1) {
			fragment.fileLoader.setDisplayMode(2);
			fragment.loadListDirectory(fragment.currentPath);
			fragment.fileLoader.setDisplayMode(fragment.viewMode);
			fragment.viewModeButton.setImageResource(R.drawable.toolbar_mode_grid);
			fragment.viewMode = 2;
		} else if (fragment.viewMode == 2) {
			fragment.fileLoader.setDisplayMode(1);
			fragment.loadGridDirectory(fragment.currentPath);
			fragment.viewModeButton.setImageResource(R.drawable.toolbar_mode_list);
			fragment.viewMode = 1;
		} else {
			fragment.viewMode = prevViewMode;
		}
	}
}
