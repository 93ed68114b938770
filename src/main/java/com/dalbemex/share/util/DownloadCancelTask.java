/*
 * When run, gathers the client serial number and user name from PrefsHelper, fields of a
 * DownloadInfo and the connection mode into a string map, and passes it with the name
 * "DownloadCancelEvent" to com.a.a.f.a.
 */
package com.dalbemex.share.util;

import android.content.Context;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.mode.ShareMode;

import java.util.HashMap;

class DownloadCancelTask implements Runnable{

    private final Context context;

    private final DownloadInfo event;

    private final ShareMode networkInfo;

    /**
     * Stores references only; preferences and event getters are read when run executes.
     */
    DownloadCancelTask(Context context, DownloadInfo event,
            ShareMode networkInfo) {
        super();
        this.context = context;
        this.event = event;
        this.networkInfo = networkInfo;
    }

    @Override
    public void run() {
        String cid = null;

        String userName = null;

        // With a null context, cid and userName go into the map as null values.
        if (context != null) {
            cid = PrefsHelper.getClientSerialNumber(context);

            userName = PrefsHelper.getUserName(context);
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("channal_code", EventReporter.channelCode);
        properties.put("cid", cid);
        properties.put("userName", userName);
        properties.put("msgId", event.getMsgId());
        properties.put("category", event.getCategory());
        properties.put("name", event.getFullPath());
        properties.put("transferType", event.transferType);
        properties.put("downloadName", event.getSourcePath());
        properties.put("packageName", event.getPackageName());
        properties.put("versionName", event.getVersionName());
        // Filled from the priority as decimal text, e.g. priority 3 gives "3".
        properties.put("versionCode", ""+event.getPriority());
        properties.put("ConnectionMode", networkInfo.getValue());
        com.a.a.f.a("DownloadCancelEvent",properties);
    }

}
