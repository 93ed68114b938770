/*
 * Answers each incoming -1 ping, detected by ClientConnector.isKeepAlive(), with a fresh 4-byte -1
 * buffer. This side never sends pings, since getRequest() returns null, and isResponse() returns
 * false.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

class ClientKeepAliveFactory implements KeepAliveMessageFactory {

    final ClientConnector client;

    ClientKeepAliveFactory(ClientConnector socketClient) {
        this.client = socketClient;
    }

    @Override
    public Object getRequest(IoSession session) {
        return null;
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        IoBuffer ib = IoBuffer.allocate(4);
        ib.putInt(-1);
        // flip() sets the limit to 4 and the position to 0, so all four bytes are written.
        ib.flip();
        return ib;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        return client.isKeepAlive(message);
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        return false;
    }


}
