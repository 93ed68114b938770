/*
 * Handles taps in the chooser list. The ".." entry moves currentPath to its parent, and any other
 * entry is appended as a child. Then the path label is updated in directory mode and a refresh is
 * posted.
 */
package com.dalbemex.share.util;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	FileItemClickListener(FileChooserDialog owner) {
		this.owner = owner;
	}

	final FileChooserDialog owner;

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		String item = (String) av.getItemAtPosition(position);
		if (item.equals("..")) {
			// directory up
			this.owner.currentPath = this.owner
					.parentPath(this.owner.currentPath);
		} else {
			// Root "/" already ends with a separator, so tapping "sdcard" there gives "/sdcard"
			// rather than "//sdcard".
			if (this.owner.currentPath.equals("/"))
				this.owner.currentPath = this.owner.currentPath + item;
			else
				this.owner.currentPath = this.owner.currentPath + "/" + item;
		}
		if (this.owner.mode == 1) {
			this.owner.pathView.setText(this.owner.currentPath);
		}
		new Handler().post(this.owner.refreshTask);

	}
}
