/*
 * On any broadcast it is registered for, asks the server to refresh everything with a "refreshAll"
 * command.
 */
package com.dalbemex.mina.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    final SocketService service;

    RefreshReceiver(SocketService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When there is no connection yet, the broadcast is ignored.
        if (service.serverConnection != null) {
            service.serverConnection.sendCommand("refreshAll", "",
                    "");
        }
    }

}
