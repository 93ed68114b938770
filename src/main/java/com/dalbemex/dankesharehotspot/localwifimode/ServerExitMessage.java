/*
 * A payload-free ServerExit message: parsing checks only the root tag, toElement emits just that
 * empty element, and execute calls controller.release.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ServerExitMessage extends ProtocolMessage {

	public static ServerExitMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("ServerExit")) {
			return new ServerExitMessage();
		} else {
			return null;
		}
	}

	/**
	 * Package-private, so it is created through ProtocolMessage.buildXml or fromElement within
	 * this package.
	 */
	ServerExitMessage() {
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		controller.release();
	}

	@Override
	public Element toElement(Document document) {
		return document.createElement("ServerExit");
	}

}
