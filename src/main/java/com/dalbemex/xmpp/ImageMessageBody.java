package com.dalbemex.xmpp;

import org.a.a.c.k;

/**
 * Message extension carrying a Base64-encoded image.
 */
class ImageMessageBody implements k{

	final XmppServerConnection owner;
	private byte[] imageBytes;

	public ImageMessageBody( XmppServerConnection owner, byte[] imageBytes) {
		this.owner = owner;
		this.imageBytes = imageBytes;
	}

	@Override
	public String a() {
		String b64 = android.b.a_2.b(imageBytes, 0);
		return new StringBuilder(60 + b64.length())
				.append("<image xmlns='dalbemex:image'>").append(b64)
				.append("</image>").toString();
	}
}
