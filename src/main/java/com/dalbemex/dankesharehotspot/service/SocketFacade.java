/*
 * Gates lookups and uploads through SocialUserClient on isSocketServiceActive: when the check
 * fails, the getters return null and sendEntry does nothing, so callers must handle null.
 */
package com.dalbemex.dankesharehotspot.service;

import com.dalbemex.cloud.FileEntry;
import com.dalbemex.cloud.SocialUserClient;
import com.dalbemex.share.constant.ServiceClassNames;

import java.util.List;

public class SocketFacade {

    public static FileEntry getEntry(String key) {
        return isSocketServiceActive() ? SocialUserClient.getUploadByMd5(key) : null;
    }

    public static FileEntry getEntryWithType(String appname, int type, String mimeType) {
        return (isSocketServiceActive() ? SocialUserClient.getUploadByPackageName(appname, type, mimeType) : null);
    }

    /**
     * lat and lon stay boxed and are passed through unchanged, so null values reach
     * SocialUserClient.getSurroundingUsers as they are.
     */
    public static List searchEntries(String key, String channel, Double lat, Double lon) {
        return isSocketServiceActive() ? SocialUserClient.getSurroundingUsers(key, channel, lat, lon) : null;
    }

    /**
     * All twelve arguments go to SocialUserClient.addUpload in the same order; nothing is
     * returned, so the caller cannot tell a skipped call from a sent one.
     */
    public static void sendEntry(String id, String key, String channel, Integer port, String network, String mimeType,
                                 long size, String file, boolean isPrivate,
                                 String title, String path, String tags) {
        if (isSocketServiceActive()) {
            SocialUserClient.addUpload(id, key, channel, port, network, mimeType, size, file, isPrivate, title, path, tags);
        }
    }

    private static boolean isSocketServiceActive() {
        return ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";
    }

}
