/*
 * Handles the two messages that background work posts to the fragment. Message 2 carries an
 * album's song list, which fills the header text and the song adapter and brings the list forward.
 * Message 111 carries a shared file name, which is shown as a toast.
 */
package com.dalbemex.share.music.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

import java.util.List;

class MusicHandler extends Handler {
	
	MusicHandler(MusicFragment musicFragment) {
		fragment=musicFragment;
	}

	final MusicFragment fragment;

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// A result can arrive after onDestroyView has nulled the context and the adapter; such
			// messages are dropped.
			if (fragment.context == null || fragment.songAdapter == null) {
				break;
			}
			List songs = (List) msg.obj;
			this.fragment.pathText.setText(fragment.context.getString(
					R.string.default_folder, this.fragment.currentFolder,
					Integer.valueOf(songs.size())));
			this.fragment.songAdapter.setSongs(songs);
			this.fragment.showSongList();
			break;
		case 111:
			if (fragment.context == null) {
				break;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(fragment.context.getResources().getString(R.string.is_shared)).append(msg.obj.toString());
			Toast.makeText(this.fragment.context, sb, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
