/*
 * Fetches the profile for userId off the main thread and, when it is non-null, hands it to the
 * activity's handler as message 13 in obj; a null lookup sends nothing.
 */
package com.dalbemex.dankesharehotspot;

import android.os.Message;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.cloud.SocialUserClient;

class UserInfoLoaderMsg13 extends Thread {
    final MainActivity activity;
    private final Long userId;

    UserInfoLoaderMsg13(MainActivity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void run() {
        PeerProfile user = SocialUserClient.getUserInfoBySid(
                activity.appContext,
 userId.longValue());
        if (null != user) {
            Message msg = new Message();
            msg.what = 13;
            msg.obj = user;
            activity.handler.sendMessage(msg);
        }
    }
}
