/*
 * Adapts a FileMessage to ByteSource, so its data is read from the message only when getBytes is
 * called.
 */
package com.dalbemex.mina.client.service;

class MessagePayload implements ByteSource {

    final SendObjectTask source;
    private final FileMessage message;

    MessagePayload(SendObjectTask source, FileMessage message) {
        this.source = source;
        this.message = message;
    }

    @Override
    public byte[] getBytes() {
        return message.getData();
    }

}
