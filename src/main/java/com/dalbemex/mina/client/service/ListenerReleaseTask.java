package com.dalbemex.mina.client.service;

class ListenerReleaseTask implements Runnable {

    final SocketService service;

    ListenerReleaseTask(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Needs fileReceiveServer to be set, or this throws NullPointerException.
        service.fileReceiveServer.start3();
    }

}
