/*
 * Carries one md5 in a DownloadShareUserDisconnected element; its ShareMd5 child has id "shareMd5"
 * so fromElement can find it by id, and execute passes the md5 to controller.setPassword.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DownloadDisconnectedMessage extends ProtocolMessage {
	private String md5;

	public DownloadDisconnectedMessage(String md5) {
		super();
		this.md5 = md5;
	}

	public static DownloadDisconnectedMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("DownloadShareUserDisconnected")) {
			// Reads the ShareMd5 text that toElement writes, found through its id attribute rather
			// than its tag name.
			Element md5EL = doc.getElementById("shareMd5");
			String md5 = md5EL.getTextContent();
			return new DownloadDisconnectedMessage(md5);
		} else {
			return null;
		}
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		controller.setPassword(md5);
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("DownloadShareUserDisconnected");
		Element md5Element = document.createElement("ShareMd5");
		md5Element.setAttribute("id", "shareMd5");
		md5Element.setTextContent(md5);
		element.appendChild(md5Element);
		return element;
	}

}
