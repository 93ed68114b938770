/*
 * Static helpers that announce download work by broadcast, each intent carrying the message id;
 * starting a task may first change the download's priority.
 */
package com.dalbemex.share.adapter;

import android.content.Context;
import android.content.Intent;

import com.dalbemex.cloud.DownloadInfo;

public class DownloadBroadcaster {

    public static void startDownloadTask(Context context,
                                         DownloadInfo downloadInfo) {
        // Only status 5 or 6 changes priority: upload status "ok" sets 2 and any other value, null
        // included, sets 1; for example, status 6 with "failed" gives 1, while status 3 keeps its
        // old priority.
        if (downloadInfo.getStatus() == 5
                || downloadInfo.getStatus() == 6) {
            if ("ok".equals(downloadInfo.getUploadStatus())) {
                downloadInfo.setPriority(2);
            } else {
                downloadInfo.setPriority(1);
            }
        }
        // 发送广播
        Intent intent = new Intent("com.dalbemex.share.DOWNLOAD_TASK_START");
        // Only the message id goes into the intent, so the priority set above is visible only
        // through this same DownloadInfo object.
        intent.putExtra("msgId", downloadInfo.getMsgId());
        context.sendBroadcast(intent);
    }

    public static void requestDownloadType(Context context,
                                           DownloadInfo downloadInfo) {
        // 发送广播
        Intent intent = new Intent(
                "com.dalbemex.share.SEND_REQUEST_CHECK_DOWNLOADTYPE");
        intent.putExtra("msgId", downloadInfo.getMsgId());
        // Unlike the start broadcast, this one also carries the sender serial.
        intent.putExtra("sender", downloadInfo.getSenderSerial());
        context.sendBroadcast(intent);
    }
}
