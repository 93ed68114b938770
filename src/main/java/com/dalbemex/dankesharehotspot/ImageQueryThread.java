/*
 * Waits three seconds off the main thread, then looks up the MediaStore external image whose
 * display name matches photoManager.photoFile. If a match is found, it loads that image by its _id
 * into activity.capturedImage.
 */
package com.dalbemex.dankesharehotspot;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalbemex.share.picture.media.MediaQuery;

// 3秒钟后开始查询Media媒体库
class ImageQueryThread extends Thread {
    final MainActivity activity;

    ImageQueryThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // 延迟3s
            sleep(3000);
        } catch (InterruptedException e) {
            // An interrupt only ends the wait early, and the query still runs.
            e.printStackTrace();
        }

        Uri query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches on the display name of photoManager.photoFile. Only the first matching row is used.
        Cursor mediaCursor = activity.appContext.getContentResolver().query(query, null,
                "_display_name=?", new String[] { activity.photoManager.photoFile.getName() }, null);
        // With no matching row, capturedImage keeps its previous value.
        if (mediaCursor.moveToNext()) {
            int id = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
            activity.capturedImage = MediaQuery.queryImageById(activity.appContext, id);
        }
        mediaCursor.close();
    }
};
