/*
 * Connection object created by each startControlService call for the class named by
 * ServiceClassNames.downloadService. Unlike the other two connections, it calls no activity hooks,
 * so nothing is notified when controlService changes.
 */
package com.dalbemex.share.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalbemex.dankesharehotspot.service.CallbackBinder;

/**
 * Stores the ServiceCallback from the binder's getCallback() as controlService. A disconnect
 * resets it to null.
 */
class ControlServiceConnection implements ServiceConnection {
    final BaseShareActivity activity;

    ControlServiceConnection(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder paramIBinder) {
        activity.controlService = ((CallbackBinder) paramIBinder).getCallback();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.controlService = null;
    }
}
