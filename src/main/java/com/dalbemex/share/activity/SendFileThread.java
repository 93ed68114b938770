/*
 * Builds an AppMessage for one selected app on a background thread, passes its file name to the
 * fragment's handler as message what 111, and broadcasts the message as a send request. The app is
 * then removed from the adapter's selected map, which lets AppItemClickListener select it again.
 */
package com.dalbemex.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.network.BitmapUtils;

import java.io.File;

class SendFileThread extends Thread {
    private final String key;
    private final Bitmap icon;
    final AppListFragment activity;

    SendFileThread(AppListFragment paramAppListFragment, String paramString,
            Bitmap paramBitmap) {
        this.activity = paramAppListFragment;
        this.key = paramString;
        this.icon = paramBitmap;
    }

    @Override
    public void run() {
        try {
            AppInfo localAppInfo = (AppInfo) activity.appAdapter.selected
                    .get(this.key);
            AppMessage localAppMessage = new AppMessage();
            localAppMessage.setFileName(localAppInfo.getLabel());
            localAppMessage.setPackageName(localAppInfo.getPackageName());
            // Integer.valueOf throws on non-numeric version text; the catch below then ends the
            // run with nothing sent and the app still selected.
            localAppMessage.setVersion(Integer.valueOf(localAppInfo.getVersionCodeText())
                    .intValue());
            localAppMessage.setVersionName(localAppInfo.getVersionName());
            File localFile = new File(localAppInfo.getPath());
            localAppMessage.setData(BitmapUtils.bitmapToBytes(this.icon));
            // File.length returns 0 for a path that does not exist.
            localAppMessage.setFileSize(localFile.length());
            localAppMessage.setApkPath(localFile.getAbsolutePath());
            Message localMessage = new Message();
            localMessage.what = 111;
            localMessage.obj = localAppMessage.getFileName();
            activity.handler.sendMessage(localMessage);
            Intent localIntent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
            localIntent.putExtra("sendObj", localAppMessage);
            activity.hostActivity.sendBroadcast(localIntent);
            activity.appAdapter.selected.remove(this.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
