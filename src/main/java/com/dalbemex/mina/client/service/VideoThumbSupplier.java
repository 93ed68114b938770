/*
 * Byte source that returns the video message's current data on each call, including bytes set
 * after this supplier was made.
 */
package com.dalbemex.mina.client.service;

class VideoThumbSupplier implements ByteSource {
    private final VideoMessage video;
    final SendObjectTask task;

    VideoThumbSupplier(SendObjectTask task, VideoMessage video) {
        this.task = task;
        this.video = video;
    }

    @Override
    public byte[] getBytes() {
        return this.video.getData();
    }
}
