/*
 * Login request carrying one UserInfo inside a Users element. When received and handled, it
 * broadcasts an intent naming the user's nickname and then closes the session at once. toElement()
 * writes RequestLogin, then Users, then the user's own element. fromElement() reads that shape
 * back and returns null when the root tag differs or no user element is present.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.content.Intent;

import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RequestLoginMessage extends SocketMessage {

    private UserInfo user;

    public RequestLoginMessage(UserInfo user) {
        this.user = user;
    }

    public static RequestLoginMessage fromElement(Document doc, Element root) {
        RequestLoginMessage ret = null;
        do {
            // Non-element children, such as whitespace text, fail the "Users" name check or the
            // instanceof test and are skipped.
            if (root.getTagName().equals("RequestLogin")) {
                NodeList children = root.getChildNodes();
                if (children != null && children.getLength() > 0) {
                    UserInfo user = null;
                    for (int i = 0; i < children.getLength(); i++) {
                        Node usersNode = children.item(i);
                        String nodeName = usersNode.getNodeName();
                        if (nodeName.equals("Users")) {
                            NodeList userList = usersNode.getChildNodes();
                            if (userList != null && userList.getLength() > 0) {
                                for (int j = 0; j < userList.getLength(); j++) {
                                    Node node = userList.item(j);
                                    if (node instanceof Element) {
                                        // Only the first element under Users is parsed. For
                                        // example, with two User elements inside Users, the second
                                        // is ignored. Once a user is found, later Users blocks add
                                        // nothing either.
                                        if (user != null) break;
                                        user = UserInfo.fromElement((Element) node);

                                    }
                                }
                            }
                        }

                    }

                    // Without a user element the result stays null, letting SocketMessage.parse()
                    // try the next message type.
                    if (user != null) ret = new RequestLoginMessage(user);
                }
            }
        } while (false);

        return ret;
    }

    @Override
    public void handle(Context context, IoSession session) {
        Intent intent = new Intent();
        intent.setAction("com.dalbemex.share.INTENT_CLIENT_VERSION_LOW_OLD");
        intent.putExtra("user_name", user.getNickName());
        context.sendBroadcast(intent);
        // close(true) closes immediately, without waiting for pending writes to flush.
        session.close(true);
    }

    @Override
    public Element toElement(Document doc) {
        Element root = doc.createElement("RequestLogin");
        //add user
        Element usersElement = doc.createElement("Users");
        Element elUser = user.toElement(doc);
        usersElement.appendChild(elUser);
        root.appendChild(usersElement);

        return root;
    }
}
