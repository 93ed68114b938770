/*
 * Supplies a byte array on demand, so a sender can fetch the payload only when it actually sends.
 */
package com.dalbemex.mina.client.service;

interface ByteSource {

    byte[] getBytes();

}
