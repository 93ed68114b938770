/*
 * Handles a tap on a received row according to its category. Apps start an install through
 * DownloadUtil, pictures open PicPreviewActivity with a zoom transition, and music, video and
 * files open through FileOpener. For pictures, music, video and files, a missing file shows a
 * short toast instead. Any other category does nothing.
 */
package com.dalbemex.share.adapter;

import android.app.Activity;
import android.content.Intent;
import android.helper.FileOpener;
import android.view.View;
import android.widget.Toast;

import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.share.activity.PicPreviewActivity;

import java.io.File;

class ReceivedClickListener implements android.view.View.OnClickListener {
	final ReceivedAdapter adapter;
	private final TransferInfo info;

	ReceivedClickListener(ReceivedAdapter adapter, TransferInfo info2) {
		this.adapter = adapter;
		info = info2;
	}

	@Override
	public void onClick(View view) {
		// The installer starts only when sameOrNewerInstalled is false.
		if ("app".equals(info.getCategory())) {
			if (!info.sameOrNewerInstalled) {
				String path = info.getFilePath();
				File file = new File(path);
				DownloadUtil.installApk(adapter.context, file, info.getPackageName());
			}

		}
		// The category checks are separate ifs, but the strings are distinct, so at most one of
		// them matches.
		if ("picture".equals(info.getCategory())) {
			String path = info.getFilePath();
			File file = new File(path);
			if(!file.exists()){
				Toast.makeText(adapter.context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(adapter.context, PicPreviewActivity.class);
			intent.putExtra("imageType", "local");
			intent.putExtra("path", path);
			intent.putExtra("name", info.getName());
			// The msgId extra carries getMsgId().
			intent.putExtra("msgId", info.getMsgId());
			// The context must be an Activity, because it is cast for overridePendingTransition
			// right after this call.
			adapter.context.startActivity(intent);
			((Activity)adapter.context).overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
		}
		if ("music".equals(info.getCategory())) {
			String path = info.getFilePath();
			File file = new File(path);
			if(!file.exists()){
				Toast.makeText(adapter.context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
				return;
			}
			FileOpener.openFile(adapter.context, file);
		}
		if ("video".equals(info.getCategory())) {
			String path = info.getFilePath();
			File file = new File(path);
			if(!file.exists()){
				Toast.makeText(adapter.context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
				return;
			}
			FileOpener.openFile(adapter.context, file);
		}
		if ("file".equals(info.getCategory())) {
			String path = info.getFilePath();
			File file = new File(path);
			if(!file.exists()){
				Toast.makeText(adapter.context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
			}else{
				FileOpener.openFile(adapter.context, file);
			}
		}
	}

}
