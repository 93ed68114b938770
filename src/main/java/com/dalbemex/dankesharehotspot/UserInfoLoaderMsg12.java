/*
 * On its own thread, looks up the profile for userId through SocialUserClient. If one comes back,
 * posts it to the activity's handler as message 12 with the profile as obj; a null result posts
 * nothing.
 */
package com.dalbemex.dankesharehotspot;

import android.os.Message;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.cloud.SocialUserClient;

class UserInfoLoaderMsg12 extends Thread {
    final MainActivity activity;
    private final Long userId;

    UserInfoLoaderMsg12(MainActivity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void run() {
        PeerProfile user = SocialUserClient.getUserInfoBySid(
                activity.appContext,
 userId.longValue());
        if (null != user) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = user;
            activity.handler.sendMessage(msg);
        }
    }
}
