/*
 * Handles sessions on the manager's side. Each received byte array is decoded as a
 * ServerVersionMessage and handled with the manager's context. When a session closes, the shared
 * static session is cleared and one thread waiting on connectLock is woken. Exceptions are only
 * printed.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

class ServerIoHandler extends IoHandlerAdapter {

    final LocalModeConnectionManager server;

    ServerIoHandler(LocalModeConnectionManager manager) {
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
        ServerVersionMessage ssMsg = ServerVersionMessage.parse((byte[]) message);

        if (ssMsg != null) {
            ssMsg.handle(server.context, session);
        }

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LocalModeConnectionManager.session = null;
        // notify() must be called while holding the same monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (server.connectLock) {
            server.connectLock.notify();
        }
    }
}
