/*
 * Runs results from worker threads on the handler's thread. Message 2 carries an album's image
 * list from AlbumLoadTask, and message 111 the file name of a picture ImageSendThread has sent.
 * Any other code is ignored.
 */
package com.dalbemex.share.picture.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

import java.util.List;

class  PictureMessageHandler extends Handler {
    final PictureAlbumFragment fragment;

     PictureMessageHandler(PictureAlbumFragment pictureAlbumFragment) {
        super();
        this.fragment = pictureAlbumFragment;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // The list can arrive after onDestroyView has released the adapters and views; in
                // that case it is dropped.
                if (fragment.context == null || fragment.pictureAdapter == null || fragment.albumGrid == null
                        || fragment.pictureGrid == null) {
                    break;
                }
                // folderName was set by FolderClickListener when the album was tapped; the path
                // text pairs it with the image count.
                List images = (List) message.obj;
// 更新文件浏览的路径
                this.fragment.currentPath
                        .setText(fragment.context.getString(R.string.default_folder,
                                fragment.folderName,
                                Integer.valueOf(images.size())));
                this.fragment.pictureAdapter.setImages(images);
                // The grids are swapped so the new picture list replaces the album list on screen.
                this.fragment.albumGrid.setVisibility(View.GONE);
                this.fragment.pictureGrid.setVisibility(View.VISIBLE);
                break;
            case 111:
                if (fragment.context == null) {
                    break;
                }
                // Shows the is_shared text followed by the sent file's name.
                StringBuilder sharedText = new StringBuilder();
                sharedText.append(
                        this.fragment.context.getResources().getString(R.string.is_shared))
                        .append(message.obj.toString());
                Toast.makeText(this.fragment.context, sharedText, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
