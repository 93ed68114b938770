package com.dalbemex.xmpp;

import android.util.Base64;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Message extension carrying a Base64-encoded image.
 */
class ImageMessageBody implements PacketExtension{

	final XmppServerConnection owner;
	private byte[] imageBytes;

	public ImageMessageBody( XmppServerConnection owner, byte[] imageBytes) {
		this.owner = owner;
		this.imageBytes = imageBytes;
	}

	@Override
	public String getElementName() {
		return "image";
	}

	@Override
	public String getNamespace() {
		return "dalbemex:image";
	}

	@Override
	public String toXML() {
		String b64 = Base64.encodeToString(imageBytes, 0);
		return new StringBuilder(60 + b64.length())
				.append("<image xmlns='dalbemex:image'>").append(b64)
				.append("</image>").toString();
	}
}
