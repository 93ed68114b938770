package com.dalbemex.dankesharehotspot;

import android.os.Message;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.cloud.SocialUserClient;

/**
 * Fetches user info off the main thread and hands it to handler as message 11; a null result
 * sends nothing.
 */
class UserLoaderThread extends Thread {
    final MainActivity activity;
    private final long userId;

    UserLoaderThread(MainActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        PeerProfile user = SocialUserClient.getUserInfoBySid(activity.appContext, userId);
        if (null != user) {
            Message msg = new Message();
            msg.obj = user;
            msg.what = 11;
            activity.handler.sendMessage(msg);
        }
    }
}
