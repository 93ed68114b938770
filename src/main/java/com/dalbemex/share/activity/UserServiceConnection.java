/*
 * Receives the binding that startTransferService requests, stores the binder's service as
 * userService and then calls onUserServiceBound. A disconnect calls onUserServiceDisconnected and
 * leaves userService unchanged.
 */
package com.dalbemex.share.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalbemex.dankesharehotspot.service.ServiceBinder;

class UserServiceConnection implements ServiceConnection {
    final BaseShareActivity activity;

    UserServiceConnection(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder paramIBinder) {
        activity.userService = ((ServiceBinder) paramIBinder).getService();
        activity.onUserServiceBound(activity.userService);
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        activity.onUserServiceDisconnected();
    }
}
