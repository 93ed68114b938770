/*
 * Wraps one SourceInfo in an AppSource element; ShareFileMessage sends it to sessions when a new
 * share is announced, and execute hands the source to controller.sendConnectionInfo.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AppSourceMessage extends ProtocolMessage {
	private SourceInfo sourceInfo;

	public AppSourceMessage(SourceInfo sourceInfo) {
		super();
		this.sourceInfo = sourceInfo;
	}

	public static AppSourceMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("AppSource")) {
			NodeList list = rootEl.getChildNodes();
			if (list != null && list.getLength() > 0) {
				// Returns on the first child element SourceInfo accepts; later children are
				// ignored, and if none is accepted the result is null.
				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);
					if (child instanceof Element) {
						SourceInfo info = SourceInfo.fromElement(doc, (Element) child);
						if (info != null) {
							return new AppSourceMessage(info);
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		controller.sendConnectionInfo(sourceInfo);
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("AppSource");
		// Exactly one child is written, matching what fromElement expects.
		element.appendChild(sourceInfo.toElement(document));
		return element;
	}

}
