/*
 * Sends a login outcome as the ordinal of a LoginResultCode inside a Result element with id
 * "result". On receipt it maps Accept, Reject and Kick to controller.start, reset and
 * notifyClient.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class LoginResultMessage extends ProtocolMessage {
	private LoginResultCode result;

	public LoginResultMessage(LoginResultCode result) {
		super();
		this.result = result;
	}

	public static LoginResultMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("LoginResult")) {
			Element resultEl = doc.getElementById("result");
			Integer result = Integer.valueOf(resultEl.getTextContent());
			// The text is an enum index: "0" gives Accept, "1" Reject and "2" Kick, so both ends
			// must share the same constant order.
			return new LoginResultMessage(LoginResultCode.values()[result.intValue()]);
		} else {
			return null;
		}
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		if (result == LoginResultCode.Accept) {
			controller.start();
		} else if (result == LoginResultCode.Reject) {
			controller.reset();
		} else if (result == LoginResultCode.Kick) {
			controller.notifyClient();
		}
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("LoginResult");
		Element resultElement = document.createElement("Result");
		resultElement.setAttribute("id", "result");
		// Example: Kick has ordinal 2, so the text written is "2".
		resultElement.setTextContent(String.valueOf(result.ordinal()));
		element.appendChild(resultElement);
		return element;
	}
}
