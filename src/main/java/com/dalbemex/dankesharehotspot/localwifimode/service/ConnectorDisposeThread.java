/*
 * Wakes the ConnectorThread blocked on connectLock, clears the shared session and disposes the
 * connector; stopConnector sets connectorStopped first, so the woken loop exits instead of
 * reconnecting.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

class ConnectorDisposeThread extends Thread {
    final LocalModeConnectionManager manager;
    ConnectorDisposeThread(LocalModeConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized(manager.connectLock) {
            manager.connectLock.notify();
        }
        LocalModeConnectionManager.session = null;
        if (manager.connector != null) {
            manager.connector.dispose();
        }
    }
}
