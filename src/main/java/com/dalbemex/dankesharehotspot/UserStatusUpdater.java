package com.dalbemex.dankesharehotspot;

import android.content.Intent;

import com.dalbemex.model.SharedFileInfo;
import com.dalbemex.dankesharehotspot.service.ServiceHost;

import java.util.List;

/**
 * Sets sortOrder on the first task whose byteCount matches the user's, then saves the whole list.
 */
class UserStatusUpdater extends Thread {
    final MainActivity activity;
    private final ServiceHost service;
    private final SharedFileInfo user;
    private final int status;

    UserStatusUpdater(MainActivity activity, ServiceHost service, SharedFileInfo user, int status) {
        this.activity = activity;
        this.service = service;
        this.user = user;
        this.status = status;
    }

    @Override
    public void run() {
        List<SharedFileInfo> taskFileInfos = service.getUsers();
        for (SharedFileInfo file : taskFileInfos) {
            if (user.byteCount == file.byteCount) {
                file.sortOrder = status;
                break;
            }
        }
        // The list is saved even when no task matched, and the REFRESH_USER broadcast is always
        // sent.
        service.setUsers(taskFileInfos);
        Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
        activity.appContext.sendBroadcast(intent);
    }
}
