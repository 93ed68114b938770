package com.dalbemex.mina.client.service;

class ServiceShutdownTask implements Runnable {

    final SocketService service;

    ServiceShutdownTask(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // shutdownThread is cleared only after shutdown() returns, so it stays set while shutdown
        // runs.
        service.shutdown();
        service.shutdownThread = null;
    }

}
