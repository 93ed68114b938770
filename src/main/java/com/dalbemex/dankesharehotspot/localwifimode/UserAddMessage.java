/*
 * Announces one user in a ResponseUserAdd element, wrapped in a Users element with id "users".
 * fromElement takes the first child of that wrapper that parses as UserInfo, and execute passes it
 * to controller.addUser.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class UserAddMessage extends ProtocolMessage {

	private UserInfo user;

	public UserAddMessage(UserInfo user) {
		super();
		this.user = user;
	}

	public static UserAddMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("ResponseUserAdd")) {
			// Found by id across the whole document, matching the id toElement sets on the
			// wrapper.
			Element usersEl = doc.getElementById("users");
			if (usersEl != null) {
				NodeList userNodeList = usersEl.getChildNodes();
				UserInfo user = null;
				for (int i = 0; i < userNodeList.getLength(); i++) {
					Node userNode = userNodeList.item(i);
					if (userNode instanceof Element) {
						user = UserInfo.fromElement((Element) userNode);
						// Stops at the first accepted user; later children are ignored, and if
						// none is accepted the result is null.
						if (user != null) {
							break;
						}
					}
				}
				if (user != null) {
					return new UserAddMessage(user);
				}
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		controller.addUser(user);
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("ResponseUserAdd");
		Element usersEl = document.createElement("Users");
		usersEl.setAttribute("id", "users");
		usersEl.appendChild(user.toElement(document));
		element.appendChild(usersEl);
		return element;
	}

}
