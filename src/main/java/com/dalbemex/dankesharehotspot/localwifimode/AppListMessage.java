/*
 * Carries several SourceInfo entries under one AppList element. Parsing keeps each child that
 * SourceInfo accepts, and execute forwards every entry to controller.sendConnectionInfo one at a
 * time.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AppListMessage extends ProtocolMessage {

	private List sourceInfos;

	public AppListMessage(List sourceInfos) {
		super();
		this.sourceInfos = sourceInfos;
	}

	public static AppListMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("AppList")) {
			NodeList list = rootEl.getChildNodes();
			// At least one child node is needed, but the list built below may stay empty, for
			// example when every child is a text node or a source SourceInfo rejects; unlike
			// AllUsersMessage, an empty list still yields a message.
			if (list != null && list.getLength() > 0) {
				List sourceInfos = new ArrayList();
				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);
					if (child instanceof Element) {
						SourceInfo info = SourceInfo.fromElement(doc, (Element) child);
						if (info != null) {
							sourceInfos.add(info);
						}
					}
				}
				return new AppListMessage(sourceInfos);
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		for (Iterator iter = sourceInfos.iterator(); iter.hasNext();) {
			SourceInfo info = (SourceInfo) iter.next();
			controller.sendConnectionInfo(info);
		}
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("AppList");
		// One SourceInfo element is written per entry, in list order, which is the order
		// fromElement reads them back.
		for (Iterator iter = sourceInfos.iterator(); iter.hasNext();) {
			SourceInfo info = (SourceInfo) iter.next();
			element.appendChild(info.toElement(document));
		}
		return element;
	}

}
