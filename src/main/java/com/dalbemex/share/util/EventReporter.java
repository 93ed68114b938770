/*
 * Static entry points that turn app actions into named event maps, each stamped with the shared
 * channelCode, and pass them to f.a. Reports backed by a Runnable task class start one new thread
 * per call, and those taking a DownloadInfo send nothing when it is null. The remaining reports
 * build a small map and call f.a on the caller's thread. reportEvent lets a caller send any event
 * name with its own map.
 */
package com.dalbemex.share.util;

import android.content.Context;

import com.a.a.f;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.share.mode.ShareMode;

import java.util.HashMap;

public class EventReporter {

    private static final String logTag = EventReporter.class.getSimpleName();

    /**
     * Shared by every report, including the task classes, and read when each map is built, so a
     * report sent before it is set carries null under "channal_code".
     */
    public static String channelCode = null;

    /**
     * Starts a DownloadErrorTask on a fresh thread; a null info sends nothing.
     */
    public static void reportSmsTransfer(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            new Thread(new DownloadErrorTask(context, info, mode)).start();
        }
    }

    /**
     * The boolean is stored as the text "true" or "false".
     */
    public static void reportMyDownload(Context context, boolean isEnter) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isEnter", isEnter + "");
        map.put("channal_code", channelCode);
        f.a("MyDownloadEvent", map);
    }

    /**
     * The mode is dereferenced without a null check here and in the other send reports below, so
     * callers must pass one.
     */
    public static void reportSendApp(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendAppEvent", map);
    }

    public static void reportDownloadSuccess(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            // Each call creates and starts a new thread rather than reusing one, so many reports
            // in quick succession start as many threads.
            new Thread(new DownloadSuccessEventTask(context, info, mode)).start();
        }
    }

    public static void reportSendMusic(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendMusicEvent", map);
    }

    public static void reportSendFile(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendFileEvent", map);
    }

    public static void reportSms(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channal_code", channelCode);
        f.a("SmsEvent", map);
    }

    public static void reportCheckUpgrade(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channal_code", channelCode);
        f.a("CheckUpgradeEvent", map);
    }

    /**
     * Delegates to TransferEventTask on a new thread, again skipping null info.
     */
    public static void reportVideoTransfer(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            new Thread(new TransferEventTask(context, info, mode)).start();
        }
    }

    public static void reportDownload(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            new Thread(new DownloadEventTask(context, info, mode)).start();
        }
    }

    public static void reportContactTransfer(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            // Runs UploadSuccessTask on a new thread.
            new Thread(new UploadSuccessTask(context, info, mode)).start();
        }
    }

    public static void reportSendSms(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channal_code", channelCode);
        f.a("SendSmsEvent", map);
    }

    public static void reportSendVideo(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendVideoEvent", map);
    }

    public static void reportTransferComplete(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            // Runs UploadCancelTask on a new thread.
            new Thread(new UploadCancelTask(context, info, mode)).start();
        }
    }

    public static void reportLogin(Context context) {
        // Unlike the DownloadInfo reports there is no guard here; LoginEventTask reads preferences
        // from the Context unconditionally.
        new Thread(new LoginEventTask(context)).start();
    }

    public static void reportSendPic(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendPicEvent", map);
    }

    public static void reportSendContact(Context context, ShareMode mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ConnectionMode", mode.getValue());
        map.put("channal_code", channelCode);
        f.a("SendContactEvent", map);
    }

    public static void reportFileTransfer(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            new Thread(new UploadEventTask(context, info, mode)).start();
        }
    }

    public static void reportMusicTransfer(Context context, DownloadInfo info, ShareMode mode) {
        if (info != null) {
            // Runs DownloadCancelTask on a new thread.
            new Thread(new DownloadCancelTask(context, info, mode)).start();
        }
    }

    /**
     * A null map is replaced by an empty one. A caller's map is changed in place: its
     * "channal_code" entry is added or overwritten before f.a receives it.
     */
    public static void reportEvent(Context context, String eventName, HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("channal_code", channelCode);
        f.a(eventName, map);
    }
}
