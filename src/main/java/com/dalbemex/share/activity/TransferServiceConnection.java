/*
 * Receives the UserService binding requested by startUserService, stores the binder's callback as
 * transferService and then calls onTransferServiceBound. On disconnect the hook runs before the
 * field is cleared, so it can still read the old reference.
 */
package com.dalbemex.share.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalbemex.dankesharehotspot.service.UserBinder;

class TransferServiceConnection implements ServiceConnection {
    final BaseShareActivity activity;

    TransferServiceConnection(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder paramIBinder) {
        activity.transferService = ((UserBinder) paramIBinder).getCallback();
        activity.onTransferServiceBound(activity.transferService);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.onTransferServiceDisconnected();
        activity.transferService = null;
    }
}
