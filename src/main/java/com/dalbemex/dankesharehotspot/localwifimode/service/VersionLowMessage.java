/*
 * Reply carrying the server's version code as a VersionLow root with a ServerVersionCode child
 * whose id attribute is "serverVersionCode". handle() records the code and, only for the first
 * such message, broadcasts one of three version outcomes by comparing it with
 * LocalModeConnectionManager.shareCode.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.content.Intent;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class VersionLowMessage extends ServerVersionMessage {

	private Integer serverVersionCode;

	public VersionLowMessage(Integer serverVersionCode) {
		this.serverVersionCode = serverVersionCode;
	}

	public static VersionLowMessage fromElement(Document doc, Element root) {
		VersionLowMessage ret = null;
		do {
			if (root.getTagName().equals("VersionLow")) {
				Element serverVersionCode = doc.getElementById("serverVersionCode");
				Integer code = Integer.valueOf(serverVersionCode.getTextContent());
				ret = new VersionLowMessage(code);
				break;
			}
		} while (false);

		return ret;
	}

	@Override
	public void handle(Context context, IoSession session) {
		// Set on every received message, whatever the comparison result.
		LocalModeConnectionManager.versionTooLow = true;
		// save serverVersionCode to session
		session.setAttribute("serverVersionCode", serverVersionCode);
		// versionWarningShown limits the broadcast to once. Later messages only update the flag
		// and the session attribute.
		if (!LocalModeConnectionManager.versionWarningShown) {
			// Example: received 5, local 5 gives the OK broadcast. Received 5, local 3 gives the
			// client-version-low broadcast. Received 2, local 3 gives the server-version-low
			// broadcast.
			if (serverVersionCode.intValue() == LocalModeConnectionManager.shareCode) {
				Intent intent = new Intent();
				intent.setAction("com.dalbemex.share.INTENT_CLIENT_VERSION_OK");
				context.sendBroadcast(intent);
			} else if (serverVersionCode.intValue() > LocalModeConnectionManager.shareCode) {
				Intent intent = new Intent();
				intent.setAction("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW");
				context.sendBroadcast(intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.dalbemex.share.INTENT_SERVER_VERSION_LOW");
				context.sendBroadcast(intent);
			}
			LocalModeConnectionManager.versionWarningShown = true;
		}
	}

	@Override
	public Element toElement(Document doc) {
		Element root = doc.createElement("VersionLow");
		Element version = doc.createElement("ServerVersionCode");
		version.setAttribute("id", "serverVersionCode");
		version.setTextContent(this.serverVersionCode.toString());
		root.appendChild(version);
		return root;
	}
}
