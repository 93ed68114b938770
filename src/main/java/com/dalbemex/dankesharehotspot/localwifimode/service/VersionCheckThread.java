/*
 * Delayed check started after each connection: after 10 seconds it looks for a serverVersionCode
 * attribute on the session captured at construction. If that session is still current and carries
 * no version, it broadcasts a low-version warning once. It also sets connectorStopped so the
 * connect loop does not reconnect, and sets versionTooLow until stopConnector resets it.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;

import org.apache.mina.core.session.IoSession;

class VersionCheckThread extends Thread {
    private IoSession session;

    private final ConnectorThread connectorThread;

    VersionCheckThread(ConnectorThread connectorThread) {
        this.connectorThread = connectorThread;
        this.session = LocalModeConnectionManager.session;
    }

    @Override
    public void run() {
        try {
            sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Exits if the connection was replaced or cleared during the wait.
        if (session == null || session != LocalModeConnectionManager.session) {
            return;
        }

        Integer serverVersionCode = (Integer) LocalModeConnectionManager.session
                .getAttribute("serverVersionCode");
        if ((serverVersionCode == null) && (!LocalModeConnectionManager.versionTooLow)) {
            Intent intent = new Intent();
            intent.setAction("com.dalbemex.share.INTENT_SERVER_VERSION_LOW_OLD");
            connectorThread.manager.context.sendBroadcast(intent);
            connectorThread.manager.connectorStopped = true;
            LocalModeConnectionManager.versionTooLow = true;
        }
    }
}
