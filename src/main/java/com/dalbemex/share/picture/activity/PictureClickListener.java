/*
 * Handles a tap on a picture cell. When the server is reported disconnected it shows a toast.
 * Otherwise it records the picture in pendingSends and asks the activity to animate a snapshot of
 * the cell flying away, labelled as a picture.
 */
package com.dalbemex.share.picture.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;

class PictureClickListener implements AdapterView.OnItemClickListener {
    final PictureAlbumFragment fragment;

     PictureClickListener(PictureAlbumFragment pictureAlbumFragment) {
        this.fragment = pictureAlbumFragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's public list directly, so position indexes the same list the grid
        // shows.
        ImageInfo image = (ImageInfo) this.fragment.pictureAdapter.images.get(position);
        long key = image.getId();
        // The warning path is taken only when the activity and its user service both exist and
        // report no connection. If either is null, the tap goes on to the send path.
        if ((this.fragment.activity != null) && (this.fragment.activity.getUserService() != null)
                && !this.fragment.activity.getUserService().isConnected()) {
            this.fragment.serverDisconnected = true;
            Toast.makeText(this.fragment.context, R.string.is_connection_server, Toast.LENGTH_SHORT).show();
        } else if (!this.fragment.pendingSends.containsKey(key)) {
            this.fragment.pendingSends.put(key, image);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Bitmap cutImage = BitmapUtils.captureView(view);
            int width = (int) this.fragment.context.getResources()
                    .getDimension(R.dimen.mainshow_image_width);
            int height = (int) this.fragment.context.getResources()
                    .getDimension(R.dimen.mainshow_image_height);
            // For the start point, x is the cell's left plus the grid's left. y adds the grid top,
            // the activity header height and half the cell height, for example 200 + 90 + 60 + 60
            // = 410. The image id is passed as a string.
            this.fragment.activity.animateFlyingImage
                    (cutImage,
                            new StringBuilder(String.valueOf(image.getId())).toString(),
                            (view.getLeft() + this.fragment.pictureGrid.getLeft()),
                            (view.getTop() + this.fragment.pictureGrid.getTop()) + this.fragment.activity.getHeaderHeight() + view.getHeight() / 2,
                            width,
                            height,
                            this.fragment.getResources().getString(R.string.picture));
        }
    }
}
