/*
 * Holds the shared connection state for local mode and starts or stops the server acceptor and the
 * client connector. Each start or stop runs on its own short-lived thread that reads and writes
 * this object's fields. The client session, share code and version flags are static, so
 * VersionCheckThread and the update download reach them without an instance.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.dalbemex.share.util.FolderPaths;

import java.io.File;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import com.dalbemex.dankesharehotspot.localwifimode.transfer.server.MessageFileReceiver;

public class LocalModeConnectionManager {
    Context context;
    NioSocketConnector connector;
    NioSocketAcceptor acceptor;
    ClientIoHandler acceptorHandler;
    boolean connectorStopped = false;
    /**
     * ConnectorThread waits on this monitor while connected, and ConnectorDisposeThread notifies
     * it.
     */
    Object connectLock = new Object();
    static IoSession session;
    static int shareCode;
    static boolean versionTooLow = false;
    static boolean versionWarningShown = false;

    public LocalModeConnectionManager(Context context) {
        this.context = context;
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = 
            new ComponentName(context, 
                LocalModeSocketService.class);
        try {
            ServiceInfo serviceInfo = 
                pm.getServiceInfo(componentName,
                    PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 when the meta-data has no shareCode key.
            shareCode = serviceInfo.metaData.getInt("shareCode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void downloadNewVersion(Context context) {
        downloadAndInstallUpdate(context);
    }

    private static void downloadAndInstallUpdate(Context context) {
        String tmpFolder = FolderPaths.tmpDir(context);
        String appFolder = FolderPaths.appDir(context);
        File tmpFile = new File(tmpFolder);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        File appFile = new File(appFolder);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }
        MessageFileReceiver r = new MessageFileReceiver("dankeshare", tmpFolder + File.separator + "dankeshare.apk", appFolder + File.separator + "dankeshare.apk", 
                new DownloadProgressHandler(context, appFolder));
        // The port is read before start and sent in the request, so the peer knows where to
        // connect.
        int port = r.getLocalPort();
        r.start();
        DownloadNewVersionMessage message = new DownloadNewVersionMessage(port);
        // Sends over the static session, so a client connection must already be established.
        message.send(session);
    }

    public void startAcceptor() {
        new AcceptorStartThread(this).start();
    }

    public void stopAcceptor() {
        new AcceptorStopThread(this).start();
    }

    public void startConnector() {
        new ConnectorThread(this).start();
    }

    public void stopConnector() {
        // Set before the dispose thread runs so the woken connect loop exits. Resetting the
        // version flags lets the next connection raise the low-version warning again.
        connectorStopped = true;
        versionTooLow = false;
        versionWarningShown = false;
        new ConnectorDisposeThread(this).start();
    }
}
