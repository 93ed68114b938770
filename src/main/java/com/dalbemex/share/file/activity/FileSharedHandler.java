/*
 * Shows a short toast when a file has been handed off for sharing. Message 111 carries the file
 * name in obj, and the handler appends that name to the is_shared string.
 */
package com.dalbemex.share.file.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

class FileSharedHandler extends Handler {
	
	final FileAlbumFragment fragment;
	
	FileSharedHandler(FileAlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 111://提示文件已分享
				// context is nulled in onDestroyView; the message is dropped then, because Toast
				// needs a context.
				if (fragment.context == null) {
					break;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(fragment.context.getResources().getString(R.string.is_shared)).append(msg.obj.toString());
				Toast.makeText(fragment.context, builder, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
}
