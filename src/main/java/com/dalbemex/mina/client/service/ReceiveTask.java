/*
 * Sends an empty "receive" message with no payload over the service's server connection.
 */
package com.dalbemex.mina.client.service;

class ReceiveTask implements Runnable {

    final SocketService service;

    ReceiveTask(SocketService service) {
        this.service = service;
    }

    @Override
    public void run(){
        service.serverConnection.sendFile("receive", "", (byte[])null);
    }

}
