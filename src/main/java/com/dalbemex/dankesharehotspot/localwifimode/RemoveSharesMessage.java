/*
 * Carries a list of share md5 values as SourceMd5 children of a RemoveShares element.
 * ProtocolMessage.removeShares builds it from SourceInfo objects, and execute passes each md5 to
 * controller.setName.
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

class RemoveSharesMessage extends ProtocolMessage {

	private List md5List;

	public RemoveSharesMessage(List md5List) {
		super();
		this.md5List = md5List;
	}

	public static RemoveSharesMessage fromElement(Document document, Element rootEl) {
		if (rootEl.getTagName().equals("RemoveShares")) {
			NodeList list = rootEl.getChildNodes();
			// A root with at least one child node always yields a message, even if no child is a
			// SourceMd5 element and the list stays empty; other tags are skipped.
			if (list != null && list.getLength() > 0) {
				List md5List = new ArrayList();
				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);
					if (child instanceof Element) {
						Element element = (Element) child;
						if ("SourceMd5".equals(element.getTagName())) {
							md5List.add(element.getTextContent());
						}
					}
				}
				return new RemoveSharesMessage(md5List);
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		// The loop body is empty; the update clause calls setName once per md5, in list order.
		for (Iterator iterator = md5List.iterator(); iterator.hasNext(); controller.setName((String) iterator.next()))
			;
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("RemoveShares");
		for (Iterator iter = md5List.iterator(); iter.hasNext();) {
			String md5 = (String) iter.next();
			Element md5El = document.createElement("SourceMd5");
			md5El.setTextContent(md5);
			element.appendChild(md5El);
		}
		return element;

	}

}
