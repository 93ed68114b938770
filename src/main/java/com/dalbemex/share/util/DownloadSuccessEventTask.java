/*
 * Builds a "DownloadSuccessEvent" map with the same keys, taken from the same DownloadInfo getters
 * and preferences as the plain download task, and passes it to f.a.
 * EventReporter.reportDownloadSuccess starts it on its own thread only when the DownloadInfo is
 * non-null.
 */
package com.dalbemex.share.util;

import android.content.Context;

import com.a.a.f;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.mode.ShareMode;

import java.util.HashMap;

class DownloadSuccessEventTask implements Runnable {

    private final DownloadInfo event;
    private final Context context;
    private final ShareMode connection;

    DownloadSuccessEventTask(Context context, DownloadInfo event, ShareMode connection) {
        this.context = context;
        this.event = event;
        this.connection = connection;
    }

    @Override
    public void run() {
        // With a null Context the preference reads are skipped, and null values are still stored
        // under "cid" and "userName".
        String clientId = null;
        String userName = null;
        if (this.context != null) {
            clientId = PrefsHelper.getClientSerialNumber(this.context);
            userName = PrefsHelper.getUserName(this.context);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channal_code", EventReporter.channelCode);
        map.put("cid", clientId);
        map.put("userName", userName);
        map.put("msgId", this.event.getMsgId());
        map.put("category", this.event.getCategory());
        map.put("name", this.event.getFullPath());
        map.put("transferType", this.event.transferType);
        map.put("downloadName", this.event.getSourcePath());
        map.put("packageName", this.event.getPackageName());
        map.put("versionName", this.event.getVersionName());
        // The priority becomes text by string concatenation, so 0 is sent as "0".
        map.put("versionCode", this.event.getPriority() + "");
        // getValue is called directly, so a null mode fails here on the worker thread and no event
        // is sent.
        map.put("ConnectionMode", this.connection.getValue());
        f.a("DownloadSuccessEvent", map);
    }
}
