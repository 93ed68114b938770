/*
 * Decodes each received byte array as a SocketMessage and runs its handle() with the manager's
 * context on the same session. Data matching no known message type is dropped, exceptions are only
 * printed, and opening or closing a session does nothing.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

class ClientIoHandler extends IoHandlerAdapter {

    final LocalModeConnectionManager server;

    ClientIoHandler(LocalModeConnectionManager manager) {
        this.server = manager;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        cause.printStackTrace();
    }

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // The cast expects the codec to deliver whole frames as byte arrays.
        SocketMessage ssMsg = SocketMessage.parse((byte[]) message);

        if (ssMsg != null) {
            ssMsg.handle(server.context, session);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
    }


}
