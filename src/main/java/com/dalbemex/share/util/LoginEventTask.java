/*
 * Sends a "LoginEvent" map with the stored client serial number, the user name and the shared
 * channel code to f.a. EventReporter.reportLogin runs it on a new thread, and unlike the download
 * tasks it reads the Context without a null check.
 */
package com.dalbemex.share.util;

import android.content.Context;

import com.a.a.f;
import com.dalbemex.settings.PrefsHelper;

import java.util.HashMap;

class LoginEventTask implements Runnable {

    private final Context context;

    LoginEventTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String clientId = PrefsHelper.getClientSerialNumber(this.context);
        String userName = PrefsHelper.getUserName(this.context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cid", clientId);
        map.put("userName", userName);
        map.put("channal_code", EventReporter.channelCode);
        f.a("LoginEvent", map);
    }
}
