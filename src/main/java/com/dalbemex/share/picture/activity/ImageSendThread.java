/*
 * Turns a picture chosen for sending into an outgoing message. It looks the image up in the
 * fragment's pendingSends by id and fills a PictureMessage with its path, name, size and PNG
 * bytes. It then posts the file name to uiHandler as message 111 and broadcasts the message. It
 * runs on the fragment's executor, queued by sendImage.
 */
package com.dalbemex.share.picture.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import java.util.Map;

import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.share.video.media.BitmapBytes;

class ImageSendThread extends Thread {
    private final Bitmap image;
    final PictureAlbumFragment fragment;
    private final String imageId;
    private final Context appContext;

    ImageSendThread(PictureAlbumFragment pictureAlbumFragment, String id, Bitmap bmp) {
        super();
        this.fragment = pictureAlbumFragment;
        this.appContext = pictureAlbumFragment.context.getApplicationContext();
        this.imageId = id;
        this.image = bmp;
    }

    public void run() {

        long id;
        ImageInfo imageInfo;
        // pendingSends is nulled in onDestroy, so a task that runs after teardown exits without
        // sending.
        Map pending = this.fragment.pendingSends;
        if (pending == null) {
            return;
        }
        try {
            id = Long.parseLong(this.imageId);
            imageInfo = (ImageInfo) pending.get(Long.valueOf(id));
        } catch (NumberFormatException ex) {
            // An id that is not a number ends the task without touching pendingSends.
            return;
        }

        if (imageInfo != null) {
            PictureMessage pictureOBJ = new PictureMessage();
            pictureOBJ.setMediaId(imageInfo.getId());
            pictureOBJ.setPath(imageInfo.getFilePath());
            pictureOBJ.setFilePath(imageInfo.getFilePath());
            pictureOBJ.setFileName(imageInfo.getDisplayName());
            pictureOBJ.setData(BitmapBytes.toPngBytes(this.image));
            pictureOBJ.setFileSize(imageInfo.getFileSize());

            Message message = new Message();
            message.what = 111;
            message.obj = pictureOBJ.getFileName();
            this.fragment.uiHandler.sendMessage(message);

            // The message travels as the extra sendObj of a broadcast with this action; whatever
            // receives that action does the transfer.
            Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
            intent.putExtra("sendObj", pictureOBJ);
            this.appContext.sendBroadcast(intent);
        }
        // Removing the key lets the same picture be picked again, since PictureClickListener
        // ignores taps on ids still pending.
        pending.remove(Long.valueOf(id));
    }
}
