/*
 * Handles a tap on a row of the fragment's file list by writing the fragment's shared state:
 * currentPath becomes the tapped folder, or the parent of a tapped file, and selectedPath becomes
 * the tapped entry. A folder is then opened through the grid or list loader, chosen by viewMode. A
 * file is refused with a toast when the user service reports no connection. Otherwise it is
 * recorded in selectedFiles, and the main activity flies its icon across the screen.
 */
package com.dalbemex.share.file.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.file.media.FileUtils;

import java.io.File;

/**
 * 
 *
 *文件列表条目点击监听器
 *
 */
class FileItemClickListener implements OnItemClickListener {

	final FileAlbumFragment fragment;

	FileItemClickListener(FileAlbumFragment fileBrowserActivity) {
		this.fragment = fileBrowserActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes fileListAdapter's data, so the listener assumes the list adapter backs
		// the clicked view.
		FileInfo info = (FileInfo) fragment.fileListAdapter.items.get(position);
		fragment.currentPath = info.getPath();

		// A tapped file leaves the browser in its folder, so currentPath is reduced to the parent;
		// e.g. /sdcard/a.txt gives /sdcard, while selectedPath keeps /sdcard/a.txt.
		if (new File(fragment.currentPath).isFile()) {
			fragment.currentPath = new File(fragment.currentPath).getParent();
		}

		fragment.selectedPath = info.getPath();

		fragment.currentPathView.setText(fragment
				.toDisplayPath(fragment.currentPath));

		File file = new File(fragment.selectedPath);

		if (file.isDirectory()) {
			// 1 为网格模式
			if (fragment.viewMode == 1)
				fragment.loadGridDirectory(fragment.currentPath);
			else
				fragment.loadListDirectory(fragment.currentPath);
		} else {
			if (fragment.mainActivity != null
					&& fragment.mainActivity.getUserService() != null
					&& !fragment.mainActivity.getUserService().isConnected()) {
				// Sets the flag for the fragment to act on and shows a toast; in this case the
				// file is not added to the selection.
				fragment.needsConnection = true;
				Toast.makeText(fragment.context,
						R.string.is_connection_server, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Keyed by path, so tapping the same file again replaces its entry rather than
				// adding a second one.
				fragment.selectedFiles.put(fragment.selectedPath, info);
				// 图标动画
				int[] location = new int[2];
				view.getLocationOnScreen(location);// 当前所点击位置的坐标
				ImageView ivIcon = (ImageView) view
						.findViewById(R.id.cl_thumnail);
				Bitmap bitmap;
				Drawable icon = ivIcon.getDrawable();
				// APK icons are drawn into a square of app_icon_width; other icons are converted
				// at their drawable size.
				if (FileUtils.isApkFile(fragment.context, file)) {
					bitmap = BitmapUtils
							.drawableToSquareBitmap(
									icon,
									(int) fragment.context
											.getResources()
											.getDimension(
													R.dimen.app_icon_width));
				} else {
					bitmap = BitmapUtils.drawableToBitmap(icon);// 转换成bitmap
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// The start point is the row's left edge and vertical centre, offset by the list
				// view's position and by the activity header height; the bitmap's size gives the
				// flying image's width and height.
				fragment.mainActivity.animateFlyingImage(bitmap, fragment.selectedPath,
						view.getLeft() + fragment.fileListView.getLeft(), view.getTop()
								+ fragment.fileListView.getTop()
								+ fragment.mainActivity.getHeaderHeight() + view.getHeight() / 2,
						width, height, fragment.getResources().getString(
								R.string.file));
			}

		}
	}
}
