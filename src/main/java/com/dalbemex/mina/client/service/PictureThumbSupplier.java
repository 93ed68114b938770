/*
 * Byte source that reads the picture's data field on each call, so bytes set on the message after
 * this supplier was built are still returned.
 */
package com.dalbemex.mina.client.service;

class PictureThumbSupplier implements ByteSource {
    private final PictureMessage picture;
    final SendObjectTask task;

    PictureThumbSupplier(SendObjectTask task, PictureMessage picture) {
        this.task = task;
        this.picture = picture;
    }

    @Override
    public byte[] getBytes() {
        return this.picture.getData();
    }
}
