/*
 * Carries a full peer list in a ResponseAllUser element. fromElement rebuilds the list from parsed
 * XML and toElement writes it back out. execute replaces LocalModeRegistry's peers with the list,
 * then calls controller.addUser(null). The Users wrapper carries id "users", which is the key
 * fromElement looks up.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;
import com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class AllUsersMessage extends ProtocolMessage {
	/**
	 * Raw list of UserInfo, cast on each read; fromElement only builds a message when at least one
	 * entry parsed.
	 */
	private List users;

	public AllUsersMessage(List users) {
		super();
		this.users = users;
	}

	public static AllUsersMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("ResponseAllUser")) {
			// Looked up by id across the whole document, not by tag under rootEl.
			Element element = doc.getElementById("users");
			List users = new ArrayList();
			if (element != null) {
				NodeList list = element.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);
					if (child instanceof Element) {
						UserInfo user = UserInfo.fromElement((Element) child);
						if (user != null) {
							users.add(user);
						}
					}
				}
				// A users element whose children all fail to parse as UserInfo yields null, not an
				// empty message.
				if (users.size() > 0) {
					return new AllUsersMessage(users);
				}
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		// Clearing first means the registry is rebuilt from this list alone.
		LocalModeRegistry.clearPeers();
		// The loop body is empty; the update clause registers each UserInfo as the iterator
		// advances.
		for (Iterator iterator = users.iterator(); iterator.hasNext(); LocalModeRegistry
				.registerPeer((UserInfo) iterator.next()))
			;
		controller.addUser(null);
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("ResponseAllUser");
		Element userElement = document.createElement("Users");
		userElement.setAttribute("id", "users");
		for (Iterator it = users.iterator(); it.hasNext();) {
			UserInfo user = (UserInfo) it.next();
			userElement.appendChild(user.toElement(document));
		}
		element.appendChild(userElement);
		return element;
	}

}
