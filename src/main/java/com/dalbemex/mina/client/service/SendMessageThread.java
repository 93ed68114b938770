/*
 * Sends one message of the given type and content with no payload, on a separate thread.
 */
package com.dalbemex.mina.client.service;

class SendMessageThread extends Thread {

    final SocketService service;
    private final String type;
    private final String content;

    SendMessageThread(SocketService service, String type, String content) {
        this.service = service;
        this.type = type;
        this.content = content;
    }

	@Override
	public void run() {
		service.serverConnection.sendFile(type, content, (byte[])null);
	}

}
