/*
 * Runs the client side of local mode by building a MINA connector and looping, dialing port 10050
 * on the Wi-Fi gateway address until connectorStopped is set. After a connection it publishes the
 * session in LocalModeConnectionManager.session, sends version info carrying the share code and
 * starts a VersionCheckThread. It then blocks on connectLock until a notify (from
 * ConnectorDisposeThread or elsewhere) wakes it, and the flag is checked again.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import com.dalbemex.dankesharehotspot.localwifimode.codec.LengthPrefixEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.MarkerFrameDecoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

class ConnectorThread extends Thread {
    final LocalModeConnectionManager manager;

    ConnectorThread(LocalModeConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ExecutorService threadPool = null;
        try {
            // Reset so a connector started after an earlier stop enters the loop.
            manager.connectorStopped = false;
            manager.connector = new NioSocketConnector(1);
            DefaultIoFilterChainBuilder filterChain = manager.connector.getFilterChain();
            filterChain.addFirst("KeepAlive", new KeepAliveFilter(
                    new ServerKeepAliveFactory(manager), IdleStatus.BOTH_IDLE));
            filterChain.addLast("codeFilter", new ProtocolCodecFilter(
                    new LengthPrefixEncoder(), new MarkerFrameDecoder()));
            // A single worker thread delivers handler events one at a time and in order.
            threadPool = Executors.newFixedThreadPool(1);
            filterChain.addLast("threadPool", new ExecutorFilter(threadPool));
            manager.connector.setHandler(new ServerIoHandler(manager));
            while (!manager.connectorStopped) {
                String gatewayAddress = WifiHelper.getGatewayIp(manager.context);
                ConnectFuture future = manager.connector.connect(new InetSocketAddress(gatewayAddress, 10050));
                try {
                    future.await();
                    if (!future.isConnected()) {
                        // Failed attempts retry every 10 seconds, reading the gateway address
                        // again each time.
                        sleep(10000);
                        continue;
                    }
                    LocalModeConnectionManager.session = future.getSession();
                    new VersionInfoMessage(LocalModeConnectionManager.shareCode).send(LocalModeConnectionManager.session);
                    new VersionCheckThread(this).start();
                    synchronized(manager.connectLock) {
                        try {
                            // Holds the thread here for the life of the session; the loop moves on
                            // only after a notify on connectLock.
                            manager.connectLock.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        } finally {
            if (threadPool != null) {
                // Released whether the loop ended normally or by exception.
                threadPool.shutdown();
            }
        }
    }
}
