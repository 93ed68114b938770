/*
 * Handles taps on the path header's back button by moving the fragment's currentPath up one
 * directory and reloading the listing in the current view mode. It does nothing when currentPath
 * is empty or already equals the external storage root.
 */
package com.dalbemex.share.file.activity;

import android.os.Environment;
import android.view.View;

import com.dalbemex.share.util.StringUtils;

import java.io.File;

class BackDirectoryListener implements View.OnClickListener {
	
	final FileAlbumFragment fragment;
	
	BackDirectoryListener(FileAlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if(!StringUtils.isEmpty(fragment.currentPath) && !fragment.currentPath.equals(Environment
				.getExternalStorageDirectory().getPath())) {
			
			// When currentPath names a file, this first steps to the file's folder, so the next
			// line then lifts it to that folder's parent.
			if (new File(fragment.currentPath).isFile()) {
				fragment.currentPath = new File(fragment.currentPath).getParent();
			}
			fragment.currentPath = new File(fragment.currentPath).getParent();
			
			//更新currentPathView
			fragment.currentPathView.setText(fragment.toDisplayPath(fragment.currentPath));
			
			//加载当前目录
			if (fragment.viewMode == 1) {
				fragment.loadGridDirectory(fragment.currentPath);
			} else {
				fragment.loadListDirectory(fragment.currentPath);
			}
		}
	}

}
