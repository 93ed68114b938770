/*
 * Turns MINA session events into connector actions: each received byte array is parsed as a
 * protocol message and executed with the connector's service context and controller, and a closed
 * session either triggers a reconnect or reports disconnection.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import com.dalbemex.dankesharehotspot.localwifimode.ProtocolMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

class ClientConnectorIoHandler extends IoHandlerAdapter {

    final ClientConnector client;

    ClientConnectorIoHandler(ClientConnector socketClient) {
        this.client = socketClient;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        cause.printStackTrace();
    }

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // The cast assumes the session delivers byte arrays; a null parse result is dropped
        // silently.
        ProtocolMessage ssMsg = ProtocolMessage.parse((byte[]) message);
        if (ssMsg != null) {
            ssMsg.execute(client.service.getContext(),
                    client.controller);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        // The running flag decides between reconnecting and reporting disconnection; the stale
        // session is cleared before reconnecting.
        if (client.running) {
            client.session = null;
            client.connectToServer();
        } else {
            client.onDisconnected();
        }
    }

}
