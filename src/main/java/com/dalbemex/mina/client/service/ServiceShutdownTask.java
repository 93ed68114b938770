package com.dalbemex.mina.client.service;

class ServiceShutdownTask implements Runnable {

    final SocketService service;

    ServiceShutdownTask(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // dispatchThread is cleared only after waitForServer() returns, so it stays set while it
        // runs.
        service.waitForServer();
        service.dispatchThread = null;
    }

}
