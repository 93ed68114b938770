/*
 * Carries a version code as a VersionInfo root with a VersionCode child whose id attribute is
 * "versionCode". On receipt, handle() replies on the same session with a VersionLowMessage holding
 * LocalModeConnectionManager.shareCode. The other side compares that value with its own.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class VersionInfoMessage extends SocketMessage {

	private Integer versionCode;

	public VersionInfoMessage(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public static VersionInfoMessage fromElement(Document doc, Element root) {
		VersionInfoMessage ret = null;
		do {
			if (root.getTagName().equals("VersionInfo")) {
				Element eVersionCode = doc.getElementById("versionCode");
				// A missing element or non-numeric text throws here and aborts parse().
				Integer versionCode = Integer.valueOf(eVersionCode.getTextContent());
				ret = new VersionInfoMessage(versionCode);
				break;
			}
		} while (false);

		return ret;
	}

	@Override
	public void handle(Context context, IoSession session) {
		// tell client this version
		VersionLowMessage vlMsg = new VersionLowMessage(LocalModeConnectionManager.shareCode);
		// The reply goes out on the session the request came in on.
		vlMsg.send(session);
	}

	@Override
	public Element toElement(Document doc) {
		Element root = doc.createElement("VersionInfo");

		Element version = doc.createElement("VersionCode");
		version.setAttribute("id", "versionCode");
		version.setTextContent(this.versionCode.toString());
		root.appendChild(version);
		return root;
	}
}
