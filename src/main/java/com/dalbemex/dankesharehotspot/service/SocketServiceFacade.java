/*
 * Chooses between two transfer backends on each call: when isSocketMode holds, entries live in
 * SocketService's static state; otherwise lookups and status updates go to TransferTaskStore and
 * readiness to LocalModeSocketService. The mode is checked afresh every call, so nothing is cached
 * here. removeEntry and forgetSentFile act only in socket mode.
 */
package com.dalbemex.dankesharehotspot.service;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeSocketService;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.mina.client.service.LocationAddress;
import com.dalbemex.mina.client.service.SocketService;
import com.dalbemex.share.constant.ServiceClassNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocketServiceFacade {

    public static DownloadInfo findEntry(String msgId) {
        // Outside socket mode, the entry is looked up in TransferTaskStore by msg id.
        return isSocketMode() ? SocketService.findEntry(msgId) : TransferTaskStore.getTask(msgId);
    }

    public static void removeEntry(DownloadInfo info) {
        if (isSocketMode()) {
            SocketService.removeEntry(info);
        }
    }

    public static void forgetSentFile(String id, String name) {
        if (isSocketMode()) {
            SocketService.forgetSentFile(id, name);
        }
    }

    public static void setConnected(boolean connected) {
        if (isSocketMode()) {
            SocketService.busy = false;
        }
    }

    public static boolean isSocketMode() {
        return ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";
    }

    public static List findEntries(String url) {
        if (!isSocketMode()) {
            // Local mode looks only at "app" tasks and keeps those whose package name equals the url
            // exactly. It returns a new list, which may be empty.
            List<DownloadInfo> tasks = TransferTaskStore.getTasksByType("app");
            List<DownloadInfo> downApps = new ArrayList<DownloadInfo>();
            // For url "com.example.app", a task whose package name is "com.example.App" is
            // skipped, since equals is case-sensitive.
            for (DownloadInfo task : tasks) {
                if (task.getPackageName().equals(url)) {
                    downApps.add(task);
                }
            }
            return downApps;
        } else {
            return SocketService.findAppEntries(url);
        }
    }

    /**
     * Reports whether the active backend can transfer: the socket service connection in socket
     * mode; in local mode the session state of the running LocalModeSocketService, or false when
     * no instance exists yet.
     */
    public static boolean isReady() {
        if (isSocketMode()) {
            return SocketService.isServiceConnected();
        } else {
            if (LocalModeSocketService.getInstance() != null) {
                return LocalModeSocketService.getInstance().isSessionActive();
            } else {
                return false;
            }
        }
    }

    public static List getEntries() {
        // Returns null outside socket mode, as getEntryMap and getLocationAddress do.
        return isSocketMode() ? SocketService.entries : null;
    }

    /**
     * Both backends update the status of the entry keyed by fileKey; only the store differs.
     */
    public static void closeEntry(String fileKey) {
        if (isSocketMode()) {
            SocketService.updateEntryStatus(fileKey);
        } else {
            TransferTaskStore.updateTaskStatus(fileKey);
        }
    }

    public static Map getEntryMap() {
        return isSocketMode() ? SocketService.entriesById : null;
    }

    public static LocationAddress getLocationAddress() {
        return isSocketMode() ? SocketService.locationAddress : null;
    }

}
