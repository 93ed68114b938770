/*
 * Runs on its own thread. Reads the user list from the ServiceHost, updates the matching entry in
 * place, writes the list back, then broadcasts the REFRESH_USER action through the application
 * context.
 */
package com.dalbemex.dankesharehotspot;

import android.content.Intent;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.dankesharehotspot.service.ServiceHost;

import java.util.List;

/**
 * Sets friend on the first user whose sid matches the user's, then saves the whole list.
 */
class UserStatusUpdater extends Thread {
    final MainActivity activity;
    private final ServiceHost service;
    private final PeerProfile user;
    private final int status;

    UserStatusUpdater(MainActivity activity, ServiceHost service, PeerProfile user, int status) {
        this.activity = activity;
        this.service = service;
        this.user = user;
        this.status = status;
    }

    @Override
    public void run() {
        List<PeerProfile> taskFileInfos = service.getUsers();
        for (PeerProfile file : taskFileInfos) {
            // Compared with ==; if no entry matches, the list is written back unchanged.
            if (user.sid == file.sid) {
                file.friend = status;
                break;
            }
        }
        service.setUsers(taskFileInfos);
        // Sent only after setUsers has stored the list.
        Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
        activity.appContext.sendBroadcast(intent);
    }
}
