/*
 * Runnable that takes a share request serialized in the intent under "sendObj", gives it a fresh
 * path and sends it through the SocketService method that matches its type, together with the
 * restricted user ids as a JSON string. The getType string picks both the branch and the cast, and
 * each fixed type string on the request classes matches its cast. App, picture, music and video
 * sends get a byte source for their icon, thumbnail or cover. After the branch, the request is
 * saved as a sent record, even when its type matched no branch.
 */
package com.dalbemex.mina.client.service;

import android.content.Intent;

import com.dalbemex.data.AppInfoDao;
import com.dalbemex.data.SendFileDao;
import com.dalbemex.share.util.StringUtils;

import java.util.List;

import org.json.JSONArray;

class SendObjectTask implements Runnable {
    private final Intent intent;
    final SocketService service;

    SendObjectTask(SocketService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        ShareRequest shareRequest = (ShareRequest) this.intent.getExtras().getSerializable("sendObj");
        String path = StringUtils.generatePath();
        // The path is set before any send, so the send call and the saved record both see it on
        // the same object.
        shareRequest.setPath(path);
        String source = shareRequest.getType();
        List localRestrictedUsers = AppInfoDao.getInstance(this.service.context).getRestrictedUserCids();
        JSONArray localRestrictedArray = new JSONArray(localRestrictedUsers);
        // An empty restricted list gives "[]", which is still passed to every send method.
        String localRestrictedStr = localRestrictedArray.toString();
        if ("app".equals(source)) {
            AppMessage appMessage = (AppMessage) shareRequest;
            byte[] payload = appMessage.getData();
            // The icon bytes are read from the message now and held by the supplier, unlike the
            // picture and video suppliers, which read the message's data only when asked.
            AppIconSupplier iconBytes = new AppIconSupplier(this, payload);
            this.service.sendAppMessage(appMessage, localRestrictedStr, iconBytes);//发应用的逻辑
            // The app-list broadcast goes out only after sendAppMessage has returned.
            Intent intent = new Intent();
            intent.setAction("com.dalbemex.share.NOTIFY_APP_LIST");
            this.service.context.getApplicationContext().sendBroadcast(intent);
        } else if ("contact".equals(source)) {
            ContactMessage contactMessage = (ContactMessage) shareRequest;
            this.service.sendContactMessage(contactMessage, localRestrictedStr);//发联系人的逻辑
        } else if ("picture".equals(source)) {
            PictureMessage pictureMessage = (PictureMessage) shareRequest;
            PictureThumbSupplier thumbBytes = new PictureThumbSupplier(this, pictureMessage);
            this.service.sendPictureMessage(pictureMessage, localRestrictedStr, thumbBytes);//发图片的逻辑
        } else if ("music".equals(source)) {
            MusicMessage musicMessage = (MusicMessage) shareRequest;
            // The cover is not loaded here; the query and bitmap conversion run whenever the
            // service calls getBytes.
            MusicCoverSupplier albumBytes = new MusicCoverSupplier(this, musicMessage);
            this.service.sendMusicMessage(musicMessage, localRestrictedStr, albumBytes);//发音乐的逻辑
        } else if ("video".equals(source)) {
            VideoMessage videoMessage = (VideoMessage) shareRequest;
            VideoThumbSupplier thumbBytes = new VideoThumbSupplier(this, videoMessage);
            this.service.sendVideoMessage(videoMessage, localRestrictedStr, thumbBytes);//发视频的逻辑
        } else if ("file".equals(source)) {
            FileMessage fileMessage = (FileMessage) shareRequest;
            MessagePayload messagePayload = new MessagePayload(this, fileMessage);
            this.service.sendFileMessage(fileMessage, localRestrictedStr, messagePayload);//发文件的逻辑
        }
        // Saving comes last, so the record is written only after the matching send call has
        // returned.
        SendFileDao sendFileInfoDao = SendFileDao.getInstance(this.service.context);
        sendFileInfoDao.saveSendFile(this.service.context, shareRequest);
    }
}
