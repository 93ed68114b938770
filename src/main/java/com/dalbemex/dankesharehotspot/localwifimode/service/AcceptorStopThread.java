/*
 * Unbinds and disposes the manager's acceptor off the calling thread and drops the acceptor
 * handler; errors are only printed.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

class AcceptorStopThread extends Thread {
    final LocalModeConnectionManager manager;
    AcceptorStopThread(LocalModeConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.acceptor != null) {
                manager.acceptor.unbind();
                manager.acceptor.dispose();
            }
            // Cleared even when no acceptor was started.
            manager.acceptorHandler = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
