/*
 * Handles taps in the file grid. Tapping a directory opens it. Tapping a file records it in
 * selectedFiles and asks MainActivity to animate its thumbnail, but only when the user service
 * does not report itself disconnected.
 */
package com.dalbemex.share.file.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.file.media.FileUtils;

import java.io.File;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	
	final FileAlbumFragment fragment;
	
	GridItemClickListener(FileAlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the tapped entry by position straight from gridAdapter.items, so the adapter must
		// hold the list the grid is showing.
		FileInfo info = (FileInfo) fragment.gridAdapter.items.get(position);
		fragment.currentPath = info.getPath();
		// After this, currentPath is the tapped directory itself, or the folder that contains a
		// tapped file.
		if (new File(fragment.currentPath).isFile()) {
			fragment.currentPath = new File(fragment.currentPath).getParent();
		}
		fragment.selectedPath = info.getPath();
		fragment.currentPathView.setText(fragment.toDisplayPath(fragment.currentPath));
		File file = new File(fragment.selectedPath);
		if (file.isDirectory()) {
			if (fragment.viewMode == 1) {
				fragment.loadGridDirectory(fragment.currentPath);
			} else {
				fragment.loadListDirectory(fragment.currentPath);
			}
		} else {
			//是文件
			if (fragment.mainActivity != null && fragment.mainActivity.getUserService() != null
					&& !fragment.mainActivity.getUserService().isConnected()) {
				fragment.needsConnection = true;
				//如果没有连接，则不操作
				Toast.makeText(fragment.context, R.string.is_connection_server, Toast.LENGTH_SHORT).show();
				return;
			}
			fragment.selectedFiles.put(fragment.selectedPath, info);
			ImageView thumbnailView = (ImageView) view.findViewById(R.id.img_icon);
			Drawable drawable = thumbnailView.getDrawable();
			Bitmap bitmap = null;
			// APK icons are redrawn as a square bitmap of app_icon_width. Other thumbnails are
			// copied at the size of the cell's current drawable.
			if (FileUtils.isApkFile(fragment.context, file)) {
				bitmap = BitmapUtils.drawableToSquareBitmap(drawable, 
						(int)fragment.context.getResources().getDimension(R.dimen.app_icon_width));
			} else {
				bitmap = BitmapUtils.drawableToBitmap(drawable);
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			// x is the cell's left edge plus the grid's offset. y adds the grid's top offset, the
			// value returned by getHeaderHeight() and half the cell height.
			fragment.mainActivity.animateFlyingImage(bitmap, fragment.selectedPath, view.getLeft() + fragment.fileGridView.getLeft(), 
					view.getTop() + fragment.fileGridView.getTop() + fragment.mainActivity.getHeaderHeight() + view.getHeight() / 2, 
							width, height, fragment.getResources().getString(R.string.file));
		}
	}

}
