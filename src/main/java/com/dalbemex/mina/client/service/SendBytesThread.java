/*
 * Sends one message of the given type with JSON content and a byte array, on its own thread,
 * through the service connection.
 */
package com.dalbemex.mina.client.service;

class SendBytesThread extends Thread {

    final SocketService service;
    private final String type;
    private final String content;
    private final byte[] data;

    SendBytesThread(SocketService service, String type, String content, byte[] data) {
        this.service = service;
        this.type = type;
        this.content = content;
        this.data = data;
    }

	@Override
	public void run() {
        service.serverConnection.sendFile(type,content,data);
	}

}
