/*
 * Client request asking for an app by its MD5 code, sent as XML together with the requester's
 * share port. parseDownloadApp rebuilds it from a received document. handle looks up the pending
 * share record for the code and sends a download response, with the requester's IP and port, to
 * the session of the user who owns the record. If that cannot be delivered, the requester is told
 * the download was disconnected.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DownloadAppMessage extends ClientMessage {
    private String appMd5Code;
    private Integer sharePort;

    public DownloadAppMessage(String appMd5Code, Integer sharePort) {
        this.appMd5Code = appMd5Code;
        this.sharePort = sharePort;
    }

    @Override
    public Element toElement(Document document) {
        Element request = document.createElement("RequestDownloadApp");

        Element appMd5CodeElement = document.createElement("AppMd5Code");
        // parseDownloadApp looks these elements up by their id values, not by their position.
        appMd5CodeElement.setAttribute("id", "appMd5Code");
        appMd5CodeElement.setTextContent(appMd5Code);
        request.appendChild(appMd5CodeElement);

        Element sharePortElement = document.createElement("SharePort");
        sharePortElement.setAttribute("id", "sharePort");
        // sharePort must be non-null here, or toString throws.
        sharePortElement.setTextContent(sharePort.toString());
        request.appendChild(sharePortElement);

        return request;
    }

    public static DownloadAppMessage parseDownloadApp(Document document,
            Element root) {

        
        if (root.getTagName().equals("RequestDownloadApp")) {
            // The lookup is by id across the whole document, not only under root.
            Element appMd5CodeElement = document.getElementById("appMd5Code");
            Element sharePortElement = document.getElementById("sharePort");
            if (appMd5CodeElement != null && sharePortElement != null) {
                String appMd5Code = appMd5CodeElement.getTextContent();
                // A non-numeric port makes parseInt throw NumberFormatException, which this method
                // does not catch.
                Integer sharePort = Integer.parseInt(sharePortElement.getTextContent());   
                if (appMd5Code != null && sharePort != null) {
                    return new DownloadAppMessage(appMd5Code, sharePort);
                }
            }        
        }

        return null;
    }

    @Override
    public void handle(List users, IoSession session) {
        // pendingSessions is inherited. A code with no record skips straight to the disconnect
        // reply.
        ShareRecord record = (ShareRecord)pendingSessions.get(appMd5Code);
        boolean isSuccess = false;
        if (record != null)
        {
            InetSocketAddress remote = (InetSocketAddress) session.getRemoteAddress();
            String ip = remote.getAddress().getHostAddress();
            // The response carries the requester's own address as seen on this session, plus the
            // port the requester sent.
            ProtocolMessage downloadAppMessage = ProtocolMessage.downloadResponse(appMd5Code, 
                    ip, sharePort);
            
            IoSession postSession = SessionRegistry.getSession(record.getUser());
            int retry = 0;
            if (postSession != null && postSession.isConnected())
            {
                // Up to three attempts, each waiting at most 1000 ms for the write to complete. An
                // interrupt is printed and counts as a failed attempt.
                do
                {
                    WriteFuture future = downloadAppMessage.send(postSession);
                    try
                    {
                        if (future.await(1000))
                        {
                            isSuccess = true;
                            break;
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }while(++retry < 3);
                                    
            }
        }
        
        // The requester gets a disconnect message when there is no record, the owner has no
        // connected session, or no write completed in three tries.
        if (!isSuccess)
        {
            ProtocolMessage.downloadDisconnected(
                    appMd5Code).send(session);
        }
    }

}
