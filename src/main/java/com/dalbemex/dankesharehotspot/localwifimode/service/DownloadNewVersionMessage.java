/*
 * Asks the receiving device to send this app's installed package. handle() looks up the package's
 * source file path and starts a FileSender to the session's remote host, on the port carried in
 * the message. On the wire this is a DownloadNewVersionFromServer root with a Port child whose id
 * attribute is "port", which fromElement() finds again with getElementById().
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DownloadNewVersionMessage extends SocketMessage {

    private int port;

    public DownloadNewVersionMessage(int port) {
        this.port = port;
    }

    /**
     * Returns null for any other root tag, so SocketMessage.parse() moves on to its next type. The
     * do/while(false) is a single pass that break leaves early.
     */
    public static DownloadNewVersionMessage fromElement(Document doc, Element root) {
        DownloadNewVersionMessage ret = null;
        do {
            if (root.getTagName().equals("DownloadNewVersionFromServer")) {
                Element sPort = doc.getElementById("port");
                // Integer.valueOf throws NumberFormatException if the element text is not a
                // number.
                int port = Integer.valueOf(sPort.getTextContent());
                ret = new DownloadNewVersionMessage(port);
                break;
            }
        } while (false);

        return ret;
    }

    @Override
    public void handle(Context context, IoSession session) {
        PackageManager pkManager = context.getPackageManager();
        try {
            PackageInfo pkInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
            String path = pkInfo.applicationInfo.sourceDir;

            // The file goes back to whichever device sent the request, using its IP address and
            // the port it supplied.
            InetSocketAddress sessionAddr = (InetSocketAddress) session.getRemoteAddress();
            String host = sessionAddr.getAddress().getHostAddress();
            new FileSender(path, host,port).start();

        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the error is printed and no file is sent.
            e.printStackTrace();
        }
    }

    @Override
    public Element toElement(Document doc) {
        Element root = doc.createElement("DownloadNewVersionFromServer");

        Element serverPort = doc.createElement("Port");
        serverPort.setAttribute("id", "port");
        serverPort.setTextContent(String.valueOf(port));
        root.appendChild(serverPort);

        return root;
    }
}
