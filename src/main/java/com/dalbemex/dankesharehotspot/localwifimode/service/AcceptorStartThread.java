/*
 * Builds and binds the server-side MINA socket acceptor on a background thread. The acceptor and
 * its ClientIoHandler are stored in the manager's fields so AcceptorStopThread can later unbind
 * and dispose them. Messages pass through a keep-alive filter, the length-prefix/marker codec and
 * an executor filter before they reach the handler. On any failure the half-built acceptor is
 * disposed and cleared.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import com.dalbemex.dankesharehotspot.localwifimode.codec.LengthPrefixEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.MarkerFrameDecoder;

class AcceptorStartThread extends Thread {
    final LocalModeConnectionManager manager; 
    AcceptorStartThread(LocalModeConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // Uses one I/O processor thread. The acceptor is published to the manager before
            // binding, so a stop request can reach it.
            manager.acceptor = new NioSocketAcceptor(1); 
            manager.acceptor.setReuseAddress(true);
            DefaultIoFilterChainBuilder filterChain = manager.acceptor
                    .getFilterChain();
            filterChain.addLast("codeFilter", new ProtocolCodecFilter(
                    new LengthPrefixEncoder(), new MarkerFrameDecoder()));
            KeepAliveMessageFactory keepAliveMessageFactory = new KeepAliveFactory();
            KeepAliveFilter keepAliveFilter = new KeepAliveFilter(
                    keepAliveMessageFactory, IdleStatus.BOTH_IDLE);
            // Interval and timeout are in seconds: a keep-alive request is due after 5 idle
            // seconds in both directions, and 5 more seconds without a reply count as a timeout.
            keepAliveFilter.setRequestInterval(5);
            keepAliveFilter.setRequestTimeout(5);
            // Placed at the head, ahead of the codec. The executor goes at the tail, so handler
            // callbacks run on the cached pool rather than on the I/O thread.
            filterChain.addFirst("keepAliveFilter", keepAliveFilter);
            filterChain.addLast("threadPool", new ExecutorFilter(Executors
                    .newCachedThreadPool()));
            manager.acceptorHandler = new ClientIoHandler(manager);
            manager.acceptor.setHandler(manager.acceptorHandler);
            // Port 10050 is the same port that ConnectorThread dials on the gateway address.
            manager.acceptor.bind(new InetSocketAddress(10050));
        } catch (Throwable t) {
            t.printStackTrace();
            if (manager.acceptor != null) {
                manager.acceptor.dispose();
                manager.acceptor = null;
            }
        }
    }
}
