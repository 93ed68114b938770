/*
 * Runs one shared TCP listener on port 10020 that accepts incoming file transfers and hands each
 * connection to a FileReceiver. MINA's stream handler base class turns every opened session into
 * blocking input and output streams and calls processStreamIo. That method submits a FileReceiver
 * to a three-thread pool and records it by session id until the session closes or fails. start3
 * must run before connections can arrive: it binds the port, retrying each second, then launches a
 * PendingTaskReaper that shares pendingTasks and the stopped flag with this object. stop tears all
 * of this down and clears the singleton.
 */
package com.dalbemex.mina.receive;

import android.content.Context;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.ilauncher2.market.download.DownloadHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.handler.stream.StreamIoHandler;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.ConcurrentHashSet;

/**
 * 接收服务器端
 */
public class FileReceiveServer extends StreamIoHandler {
    private static final String TAG = FileReceiveServer.class.getSimpleName();

    /**
     * Guards both singleton creation and start3, so a caller waiting in start3's bind loop holds
     * this lock the whole time.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built server from another
     * thread.
     */
    private static volatile FileReceiveServer instance;

    private NioSocketAcceptor acceptor;

    /**
     * Set only after the bind loop ends and the reaper is started; start3 checks it again inside
     * the lock so concurrent calls run the setup once.
     */
    private boolean started = false;

    private DownloadHandler downloadManager;

    /**
     * Ends both start3's bind retry loop and the reaper's scan loop; set by stop and never cleared
     * on this instance.
     */
    boolean stopped = false;

    /**
     * Each entry is a map holding the enqueue time in milliseconds under "time" and a DownloadInfo
     * under "obj"; PendingTaskReaper reads and removes them.
     */
    Set pendingTasks = new ConcurrentHashSet();

    /**
     * Three threads, so at most three transfers run at once; further connections wait in the
     * pool's queue.
     */
    private ExecutorService executor;

    private Map sessionThreads = new ConcurrentHashMap();


    Context context;

    /**
     * The DownloadHandler made here is shared by every FileReceiver this server creates.
     */
    private FileReceiveServer(Context context) {
        this.context = context;
        downloadManager = new DownloadHandler(context);
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Only the Context from the call that creates the server is kept; later calls get the existing
     * server and their Context is not used.
     */
    public static FileReceiveServer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FileReceiveServer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false instead of throwing when binding fails, for example while the port is still
     * held, so start3 can retry.
     */
    private boolean bindPort(NioSocketAcceptor acceptor, int port) {
        InetSocketAddress address = new InetSocketAddress(port);
        try {
            acceptor.bind(address);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 开始复制
     */
    public void start3() {
        if (!started) {
            synchronized (LOCK) {
                if (!started) {
                    // 进行基本的配置
                    System.setProperty("java.net.preferIPv6Addresses", "false");
                    // 创建服务器端socket
                    acceptor = new NioSocketAcceptor();

                    //设置允许重用服务器上的本地地址
                    acceptor.setReuseAddress(true);

                    // 设置接收端的过滤器
                    acceptor.getFilterChain();
                    ObjectSerializationCodecFactory oscf = new ObjectSerializationCodecFactory();
                    oscf.setDecoderMaxObjectSize(Integer.MAX_VALUE);
                    oscf.setEncoderMaxObjectSize(Integer.MAX_VALUE);


                    // 接收过程中选择的线程
                    acceptor.setHandler(this);

                    // 读写通道3秒内无操作进入空闲状态
                    acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 3);

                    PrefsHelper.getSocketPort(context);
                    // Blocks the caller until the port binds or stop is called; each failed
                    // attempt waits one second, so a port held for five seconds costs about five
                    // attempts.
                    while (!stopped) {
                        if (!bindPort(acceptor, 10020)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            PrefsHelper.setSocketPort(context, 10020);
                            break;
                        }
                    }

                    // Started once the bind loop exits by success or by stop; after stop the
                    // reaper finds stopped set and returns at once.
                    new PendingTaskReaper(this).start();

                    started = true;
                }
            }
        }
    }

    /**
     * The timestamp lets the reaper restart the task if it is still open after 30 seconds; the
     * same info added twice in one millisecond gives an equal map, which the set keeps once.
     */
    public void addPendingTask(DownloadInfo info) {
        Map map = new HashMap();
        map.put("time", System.currentTimeMillis());
        map.put("obj", info);
        pendingTasks.add(map);
    }

    /**
     * 停止复制服务
     */
    public void stop() {
        // Clearing the singleton first means a getInstance call during or after shutdown builds a
        // new server instead of returning this stopped one.
        instance = null;
        stopped = true;
        started = false;

        if(acceptor != null){
            Map<Long, IoSession> map = acceptor.getManagedSessions();
            if (map != null) {
                Set<Long> keys = map.keySet();

                for (Long key : keys) {
                    IoSession session = map.get(key);
                    if (session != null) {
                        if (session.isConnected()) {
                            // close(true) closes at once without waiting for queued writes to be
                            // sent.
                            session.close(true);
                        }
                    }
                }
            }

            acceptor.unbind();
            acceptor.dispose();
        }

        try {
            // Stops accepting work, gives running receivers up to one second to finish, then
            // interrupts any still running.
            executor.shutdown();
            executor.awaitTermination(1, TimeUnit.SECONDS);
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingTasks.clear();
    }

    /* (non-Javadoc)
     * @see org.apache.mina.core.service.IoHandler#exceptionCaught(org.apache.mina.core.session.IoSession, java.lang.Throwable)
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        cause.printStackTrace();
        FileReceiver rt = (FileReceiver)sessionThreads.remove(session.getId());
        super.exceptionCaught(session, cause);
    }


    @Override
    protected void processStreamIo(IoSession session, InputStream in, OutputStream out) {
        FileReceiver rt = new FileReceiver(context, downloadManager, session, in, out);
        executor.execute(rt);
        sessionThreads.put(session.getId(), rt);
    }

    /**
     * @see org.apache.mina.handler.stream.StreamIoHandler#sessionClosed(org.apache.mina.core.session.IoSession)
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        FileReceiver rt = (FileReceiver)sessionThreads.remove(session.getId());
        super.sessionClosed(session);
    }

    /**
     * @see org.apache.mina.core.service.IoHandlerAdapter#sessionCreated(org.apache.mina.core.session.IoSession)
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
    }

    /**
     * @see org.apache.mina.core.service.IoHandlerAdapter#sessionIdle(org.apache.mina.core.session.IoSession, org.apache.mina.core.session.IdleStatus)
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        super.sessionIdle(session, status);
    }

    /**
     * @see org.apache.mina.core.service.IoHandlerAdapter#sessionOpened(org.apache.mina.core.session.IoSession)
     */
    @Override
    public void sessionOpened(IoSession session) {
        // The base call builds the streams and triggers processStreamIo; the idle time is then set
        // on this particular session.
        super.sessionOpened(session);
        // 读写通道3秒内无操作进入空闲状态
        session.getConfig().setBothIdleTime(3);
    }
}
