/*
 * Base for messages that ServerIoHandler decodes. parse() turns the bytes into an XML document and
 * maps a VersionLow root to VersionLowMessage, returning null for any other root tag. Subclasses
 * supply handle().
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.XmlMessage;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

abstract class ServerVersionMessage extends XmlMessage {

	public static ServerVersionMessage parse(byte[] data) {
		Document doc = XmlMessage.parseXml(data);
		Element root = doc.getDocumentElement();
		ServerVersionMessage ssMsg = VersionLowMessage.fromElement(doc, root);
		if (ssMsg == null) {
			return null;
		}

		return ssMsg;
	}

	public abstract void handle(Context context, IoSession session);
}
