/*
 * Queues a tapped song in the fragment's pending map and asks the main activity to animate a
 * snapshot of its thumbnail. When the user service reports that it is disconnected, it only shows
 * a toast instead.
 */
package com.dalbemex.share.music.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;

class SongClickListener implements AdapterView.OnItemClickListener {

    SongClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    final MusicFragment fragment;
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.currentView = fragment.songList;
        fragment.otherView = fragment.albumGrid;
        
        MusicInfo info = (MusicInfo) this.fragment.songAdapter.songs.get(position);
        long infoId = info.getId();
        // The toast path runs only when the activity and its user service both exist and
        // isConnected is false. If either one is null, the tap is treated as connected.
        if ((fragment.mainActivity != null) && (fragment.mainActivity.getUserService() != null) && (!fragment.mainActivity.getUserService().isConnected())) {
            
            fragment.needsReconnect = true;
            Toast.makeText(fragment.context, R.string.is_connection_server, Toast.LENGTH_SHORT).show();

        } else {
            // A song already pending is not added twice; the tap only sets animationEnabled.
            if (fragment.pendingSongs.containsKey(infoId)) {
                fragment.mainActivity.animationEnabled = true;
            } else {
                // The key is the id autoboxed to Long, the same form SendMusicThread uses for
                // lookup and removal.
                fragment.pendingSongs.put(infoId, info);

				
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                Bitmap bm = BitmapUtils.captureView(view.findViewById(R.id.cl_thumnail));
                
                // The start x is the row's left plus the list's left. For example, a row at top
                // 200 with height 90, in a list at top 48, with a header height of 120, starts at
                // y 458. Width and height come from dimension resources, and the song id string
                // goes along with the bitmap.
                int multiShareMusicWidth = (int) fragment.context.getResources().getDimension(R.dimen.mainshow_music_width);
                int multiShareImageHeight = (int) fragment.context.getResources().getDimension(R.dimen.mainshow_music_height);

                // The start y adds the song list's top, the int returned by
                // getHeaderHeight and the row height to the row's top.
                fragment.mainActivity.animateFlyingImage(bm, String.valueOf(info.getId())+"", view.getLeft() + fragment.songList.getLeft(),
                        view.getTop() + fragment.songList.getTop() + fragment.mainActivity.getHeaderHeight() + view.getHeight(), 
                         multiShareMusicWidth, multiShareImageHeight,fragment.getResources().getString(R.string.music));
                 }
        }
    }

}
