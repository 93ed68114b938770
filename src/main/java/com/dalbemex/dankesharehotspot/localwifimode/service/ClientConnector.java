/*
 * Keeps one MINA TCP client session to a local-mode server on port 10060, and queues outgoing
 * messages for it. In normal mode the server is the Wi-Fi gateway. In direct mode, while this
 * device's access point is on, the server is this device's own address. connect() records the mode
 * and the connected BSSID, then connectToServer() makes up to three attempts. On success,
 * onConnected() marks the state, sends the login handshake and starts the one MessageSenderThread
 * that drains pendingWrites; enqueue() feeds that queue. Incoming data passes through the
 * keep-alive filter, the frame codec and a one-thread executor before reaching
 * ClientConnectorIoHandler. disconnect() ends the instance: init() runs only from the constructor,
 * and disconnect() disposes the connector.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.codec.HeaderFrameEncoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.SyncFrameDecoder;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.share.util.StringUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ClientConnector {
    /**
     * Built with one NIO processor; disposed in disconnect() and never rebuilt.
     */
    private NioSocketConnector connector;
    private WifiManager wifiManager = null;
    /**
     * When true, readiness means this device's access point is enabled, and the server address is
     * this device's local IP.
     */
    private boolean directMode = false;
    /**
     * Holds the BSSID captured by connect(). isWifiReady() accepts only that same BSSID, so after
     * joining a different access point reconnection is refused.
     */
    private String lastSsid = null;
    /**
     * Atomic so isConnected() can be read from any thread; set by onConnected(), cleared by
     * onDisconnected().
     */
    private AtomicBoolean connected;

    /**
     * Null whenever no connection is held. MessageSenderThread reads it without holding a lock and
     * waits while it is null.
     */
    IoSession session;
    ConnectionController controller;

    /**
     * FIFO of ClientMessage. The head is removed only after its write completes, so a failed or
     * slow write is retried rather than lost.
     */
    Queue pendingWrites;
    private MessageSenderThread senderThread = null;
    /**
     * writeLock and writeReady let the sender thread sleep while there is nothing to send or no
     * session; enqueue() signals writeReady.
     */
    final Lock writeLock = new ReentrantLock();
    final Condition writeReady = writeLock.newCondition();
    /**
     * Cleared by disconnect(). This stops the sender loop and any further connection attempts.
     */
    boolean running = true;
    ServiceHost service;
    /**
     * FileSender tasks that disconnect() cancels; the copy-on-write list allows iteration while
     * tasks are added or removed.
     */
    List activeTasks;
    /**
     * A single thread, so handler events run one at a time in arrival order; shut down by
     * disconnect().
     */
    private ExecutorService ioExecutor;

    public ClientConnector(ServiceHost service) {
        pendingWrites = new ConcurrentLinkedQueue();
        this.service = service;
        // "wifi" is the WifiManager system service name.
        wifiManager = (WifiManager) service.getContext().getSystemService("wifi");
        init();
        activeTasks = new CopyOnWriteArrayList();
    }

    private void init() {
        running = true;
        connected = new AtomicBoolean(false);
        connector = new NioSocketConnector(1);

        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        KeepAliveFilter heartBeat = new KeepAliveFilter(
                new ClientKeepAliveFactory(this),
                IdleStatus.BOTH_IDLE);
        // Added first so the keep-alive check sees the raw IoBuffer before the codec decodes it.
        // isKeepAlive() casts to IoBuffer and depends on this order.
        chain.addFirst("KeepAlive", heartBeat);
        chain.addLast(
                "codeFilter",
                new ProtocolCodecFilter(new HeaderFrameEncoder(),
                        new SyncFrameDecoder()));
        ioExecutor = Executors.newFixedThreadPool(1);
        chain.addLast("threadPool", new ExecutorFilter(ioExecutor));
        connector.setHandler(new ClientConnectorIoHandler(this));
        controller = new ClientEventListener(this);
    }

    private boolean isWifiReady() {
        boolean ready = false;
        if (directMode) {
            ready = WifiHelper.isWifiApEnabled(wifiManager);
        } else if (WifiHelper.isWifiConnected(wifiManager)) {
            String bSsid = WifiHelper.getConnectedBssid(wifiManager);
            if (lastSsid != null && lastSsid.equals(bSsid)) {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * Synchronized with disconnect() so a connection attempt and a teardown never interleave.
     */
    final synchronized void connectToServer() {
        // Without Wi-Fi, or after disconnect(), no attempt is made. A connection still believed up
        // is reported as lost instead.
        if (!isWifiReady() || !running) {
            if (running && connected.get()) {
                onDisconnected();
            }
            return;
        }
        String address;
        if (directMode) address = WifiHelper.resolveLocalIp(wifiManager);
        else address = WifiHelper.getGatewayIp(wifiManager);
        // Attempts are made only when no session exists. A call while already connected falls
        // through to the final check, which does nothing if the session is still connected.
        if (StringUtils.isNotEmpty(address) && session == null) {
            // Up to three attempts. Each await() blocks until that attempt finishes. A failure is
            // printed and the next attempt runs, unless running has been cleared.
            for (int i = 0; i < 3; i++) {
                if (!running) {
                    break;
                }
                ConnectFuture connFuture = connector
                        .connect(new InetSocketAddress(address, 10060));
                try {
                    connFuture.await();
                    if (connFuture.getSession() != null) {
                        IoSession newSession = connFuture.getSession();
                        session = newSession;
                        onConnected(session);
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Throwable e3) {
                    e3.printStackTrace();
                }
            }
        }
        // Reached when every attempt failed or no address was found; a previously connected state
        // is turned into a disconnection.
        if (running && connected.get() && (session == null || !session.isConnected())) {
            onDisconnected();
        }
    }

    private void onConnected(IoSession newSession) {
        connected.set(true);
        session = newSession;
        // If the service is not yet running, listeners are told that the server still has to
        // accept this client.
        if (!service.isRunning()) {
            Intent intent = new Intent();
            intent.setAction("com.dalbemex.share.INTENT_WAIT_SERVER_ACCEPT");
            service.getContext().sendBroadcast(intent);
        }
        service.clean();
        sendHandshake();
        // Created once and reused across reconnections, so at most one sender thread drains the
        // queue.
        if (senderThread == null) {
            senderThread = new MessageSenderThread(this);
            senderThread.start();
        }
    }

    /**
     * Leaves pendingWrites intact; queued messages stay until a new session exists. Only the
     * controller is stopped.
     */
    final void onDisconnected() {
        session = null;
        connected.set(false);
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Wipes all transfer tasks and known peers, including the local peer, so the UI starts empty
     * after disconnect().
     */
    final void clearState() {
        TransferTaskStore.clearAll();
        LocalModeRegistry.clearPeers();
        LocalModeRegistry.setLocalPeer(null);
    }

    final void broadcastRefreshUser() {
        Intent intent = new Intent(
                "com.dalbemex.socket.client.REFRESH_USER");
        service.getContext().sendBroadcast(intent);
    }

    final void broadcastUpdate() {
        Intent updateIntent = new Intent(
                "com.dalbemex.share.INTENT_RECEIVE_UPDATE");
        service.getContext().sendBroadcast(updateIntent);
    }

    /**
     * Example: a buffer at position 0, limit 4, holding the int -1 returns true and is left at
     * position 4, so the ping is consumed. Any other content has its position restored so the
     * codec sees the bytes untouched. A longer buffer that starts with -1 also counts as a ping,
     * and its remaining bytes stay unread.
     */
    boolean isKeepAlive(Object obj) {
        boolean ret = false;
        IoBuffer ib = (IoBuffer) obj;
        int mark = ib.position();

        // a keep-alive ping is the single int -1
        if ((ib.limit() - mark >= 4) && ib.getInt() == -1) {
            ret = true;
        } else
            ib.position(mark);
        return ret;
    }

    /**
     * Requires session to be set; called from onConnected() after the new session is stored.
     */
    public void sendHandshake() {

        ClientMessage.forLogin(LocalModeRegistry
                .getLocalPeer(service.getContext()))
                .send(session);

    }

    public void connect(boolean directMode) {
        Intent i = new Intent();
        i.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
        i.putExtra("type", "client");
        i.putExtra("state", "connecting");
        service.sendBroadcast(i);
        this.directMode = directMode;
        if (!directMode) {
            // Must be captured before connectToServer(), because isWifiReady() compares against
            // it.
            lastSsid = WifiHelper.getConnectedBssid(wifiManager);
        }
        connectToServer();
    }

    public boolean isConnected() {
        return connected.get();
    }

    public void enqueue(ClientMessage msg) {
        // The message is added before the signal, so the woken sender thread finds it. The lock is
        // held because a Condition may only be signalled by the thread that owns it.
        pendingWrites.add(msg);
        writeLock.lock();
        writeReady.signal();
        writeLock.unlock();
    }

    public synchronized void disconnect() {
        // Cleared first so the sender loop and any later connectToServer() call stop before
        // teardown starts.
        running = false;
        if (session != null) {
            Iterator it = activeTasks.iterator();
            while (it.hasNext()) {
                ((FileSender) it.next()).cancel();
            }
            ClientMessage msg = ClientMessage.forLogout(LocalModeRegistry.getLocalPeer(service.getContext()));
            boolean success = false;
            // The logout is sent up to three times, each waiting up to one second for its write to
            // complete. The first completed write closes the session immediately and disposes the
            // connector.
            for (int i = 0; i < 3; i++) {
                WriteFuture future = msg.send(session);
                if (future != null) {
                    try {
                        boolean done = future.await(1000L);
                        if (done) {
                            if (session != null && session.isConnected())
                                session.close(true);
                            connector.dispose(true);
                            success = true;
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // No logout write completed, so the session and connector are closed by force anyway.
            if (!success) {
                if (session != null) session.close(true);
                if (connector != null && !connector.isDisposed()) connector.dispose(true);
            }
        } else {
            connector.dispose(true);
        }
        // Runs in every case, so no handler thread outlives the instance.
        ioExecutor.shutdown();
        session = null;
        clearState();
        broadcastRefreshUser();
        broadcastUpdate();
    }

    /**
     * Same as disconnect().
     */
    public void shutdown() {
        disconnect();
    }
}
