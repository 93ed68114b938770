/*
 * Sends a message whose payload is taken from a ByteSource on the sending thread rather than by
 * the caller.
 */
package com.dalbemex.mina.client.service;

class SendPayloadThread extends Thread {

    final SocketService service;
    private final String type;
    private final String content;
    private final ByteSource payload;

    SendPayloadThread(SocketService service, String type, String content, ByteSource payload) {
        this.service = service;
        this.type = type;
        this.content = content;
        this.payload = payload;
    }

	@Override
	public void run() {
		// getBytes runs only here, just before sending.
		service.serverConnection.sendFile(type, content, payload.getBytes());
	}

}
