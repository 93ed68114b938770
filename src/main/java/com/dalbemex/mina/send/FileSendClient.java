/*
 * Client side of a transfer: sendFile opens a TCP connection to a receiver, stores the record and
 * msgId on the session, then runs the base stream handler's open logic itself. That logic builds
 * the session's blocking streams and calls processStreamIo, which starts a FileSender thread to
 * write the data. When the session closes, the connector is disposed.
 */
package com.dalbemex.mina.send;

import com.dalbemex.model.RecordInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.handler.stream.StreamIoHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class FileSendClient extends StreamIoHandler {
    private static final String TAG = FileSendClient.class.getSimpleName();

    private static final Object LOCK = new Object();

    private NioSocketConnector connector = new NioSocketConnector();

    public FileSendClient(){
        connector.getFilterChain();
        ObjectSerializationCodecFactory oscf = new ObjectSerializationCodecFactory();
        oscf.setDecoderMaxObjectSize(Integer.MAX_VALUE);
        oscf.setEncoderMaxObjectSize(Integer.MAX_VALUE);
        connector.setHandler(this);

        // 读写通道3秒内无操作进入空闲状态
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 3);

    }

    public void disposeConnector(){
        if(connector != null){
            connector.dispose();
        }
    }

    // 发送
    public boolean sendFile(String host, int port, RecordInfo recordInfo, String msgId){
        // Blocks until the attempt ends; false means no connection, while true only means the
        // sender thread was started, not that the file arrived.
        ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
        // 等待连接创建完成
        future.awaitUninterruptibly();
        if (!future.isConnected()) {
            return false;
        }
        IoSession session = future.getSession();
        // 发送文件
        session.setAttribute("sendFile", recordInfo);
        session.setAttribute("msgId", msgId);
        // Calls the base implementation directly because the override below does nothing.
        super.sessionOpened(session);
        return true;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        cause.printStackTrace();
        super.exceptionCaught(session, cause);

    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
    }

    /**
     * Left empty so stream setup runs only from sendFile, after the attributes that
     * processStreamIo reads have been stored.
     */
    @Override
    public void sessionOpened(IoSession session) {
    }

    @Override
    protected void processStreamIo(IoSession session, InputStream in, OutputStream out) {
        FileSender fileSender = new FileSender(in, out, session);
        RecordInfo info = (RecordInfo)session.getAttribute("sendFile");
        String msgId = (String)session.getAttribute("msgId");
        fileSender.setFileInfo(info);
        fileSender.setMsgId(msgId);
        fileSender.start();
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        // Releases this client's connector once its session ends.
        disposeConnector();
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
    }
}
