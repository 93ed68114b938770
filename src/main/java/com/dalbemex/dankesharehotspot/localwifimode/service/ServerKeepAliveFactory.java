/*
 * Keep-alive factory for the manager's side. It never sends its own pings, because getRequest()
 * returns null. It answers each incoming 4-byte -1 ping with a fresh -1 buffer and treats nothing
 * as a response.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

class ServerKeepAliveFactory implements KeepAliveMessageFactory {

    final LocalModeConnectionManager server;

    ServerKeepAliveFactory(LocalModeConnectionManager manager) {
        this.server = manager;
    }

    @Override
    public Object getRequest(IoSession session) {
        return null;
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        IoBuffer ib = IoBuffer.allocate(4);
        ib.putInt(-1);
        ib.flip();
        return ib;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        return isKeepAlivePing(message);
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        return false;
    }

    /**
     * Example: a buffer at position 0 holding the int -1 returns true with its position at 4, so
     * the ping is consumed. Fewer than four bytes, or any other int, returns false.
     */
    private boolean isKeepAlivePing(Object obj) {
        IoBuffer ib = (IoBuffer) obj;
        int mark = ib.position();

        // a keep-alive ping is the single int -1
        if ((ib.limit() - mark >= 4) && ib.getInt() == -1) {
            return true;
        }

        // Restoring the position lets the protocol codec read the frame from its start.
        ib.position(mark);

        return false;
    }
}
