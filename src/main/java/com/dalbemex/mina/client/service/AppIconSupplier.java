/*
 * Byte source that returns the icon array it was given at construction, so a later setData on the
 * app message is not seen here.
 */
package com.dalbemex.mina.client.service;

class AppIconSupplier implements ByteSource {
    private final byte[] payload;
    final SendObjectTask task;

    AppIconSupplier(SendObjectTask task, byte[] payload) {
        this.task = task;
        this.payload = payload;
    }

    @Override
    public byte[] getBytes() {
        return this.payload;
    }
}
