/*
 * Base for messages that ClientIoHandler decodes. parse() builds an XML document and tries
 * RequestLogin, then VersionInfo, then DownloadNewVersion. The first factory recognising the root
 * tag wins, and null means no type matched.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.XmlMessage;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract class SocketMessage extends XmlMessage {

    public static SocketMessage parse(byte[] data) {
        // XmlMessage.parseXml() does the byte-to-document conversion; each factory decides only by
        // the root tag name.
        Document doc = XmlMessage.parseXml(data);
        Element root = doc.getDocumentElement();
        SocketMessage ssMsg = RequestLoginMessage.fromElement(doc, root);
        if (ssMsg == null) {
            ssMsg = VersionInfoMessage.fromElement(doc, root);

            if (ssMsg == null) {
                ssMsg = DownloadNewVersionMessage.fromElement(doc, root);
            }
        }

        return ssMsg;
    }

    public abstract void handle(Context context, IoSession session);
}
