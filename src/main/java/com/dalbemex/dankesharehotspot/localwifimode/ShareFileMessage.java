/*
 * Handles a client's ShareFile request, which carries one SourceInfo. handle announces the source
 * as an AppSource message to every session in allSessions, but only the first time its md5 is
 * seen. It then records the source and the sharing user in pendingSessions, keyed by md5, so later
 * shares of the same md5 send nothing.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ShareFileMessage extends ClientMessage {
	private SourceInfo source;

	public ShareFileMessage(SourceInfo source) {
		super();
		this.source = source;
	}

	/**
	 * The first child element that SourceInfo accepts wins; null if none is accepted.
	 */
	public static ShareFileMessage fromElement(Document document, Element shareFileElement) {
		if (shareFileElement.getTagName().equals("ShareFile")) {
			NodeList list = shareFileElement.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				if (child instanceof Element) {
					SourceInfo info = SourceInfo.fromElement(document, (Element) child);
					if (info != null) {
						return new ShareFileMessage(info);
					}
				}
			}
		}
		return null;
	}

	@Override
	public void handle(List allSessions, IoSession session) {
		UserInfo user = SessionRegistry.getUserFromSession(session);
		ProtocolMessage responseShareMessage = ProtocolMessage.appSource(source);
		ShareRecord record;
		// Announce a source only once per md5, then remember who shared it
		if (!pendingSessions.containsKey(source.getMd5())) {
			List list = new ArrayList();
			// Sends to a copy of allSessions, so the loop does not iterate the caller's list
			// directly.
			list.addAll(allSessions);
			for (Iterator iterator = list.iterator(); iterator.hasNext(); responseShareMessage
					.send((IoSession) iterator.next()))
				;
			record = new ShareRecord();
			record.setSourceInfo(source);
			record.setUser(user);
			pendingSessions.put(source.getMd5(), record);
		}
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("ShareFile");
		element.appendChild(source.toElement(document));
		return element;
	}

}
