/*
 * Receiver of one incoming packet with its metadata and raw bytes.
 */
package com.dalbemex.dankesharehotspot.service;

public interface PacketListener {

    void onPacket(String mimeType, int length, String name, String ip, String host, String crc, byte[] packet);

}
