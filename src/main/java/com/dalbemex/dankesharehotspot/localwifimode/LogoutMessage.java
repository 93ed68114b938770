/*
 * Logout request carrying one user record as XML under RequestLogout/Users. parseLogout reads it
 * back the same way parseLogin does. handle drops the user's client serial number from
 * SessionRegistry's accepted ids and then logs the user out through the inherited logoutUser.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;

import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LogoutMessage extends ClientMessage {
    private UserInfo user;

    public LogoutMessage(UserInfo user) {
        this.user = user;
    }

    
    @Override
    public Element toElement(Document document) {
        Element request = document.createElement("RequestLogout");

        Element users = document.createElement("Users");
        // user must be non-null, because its toElement output is the only child of Users.
        users.appendChild(user.toElement(document));

        request.appendChild(users);

        return request;
    }

    
    /**
     * Returns null unless root is RequestLogout and a direct Users child holds an element that
     * UserInfo.fromElement accepts. The first such element is used.
     */
    public static LogoutMessage parseLogout(Document document, Element root) {

        LogoutMessage message = null;

        if (root.getTagName().equals("RequestLogout")) {

            NodeList nodes = root.getChildNodes();
            if (nodes != null && nodes.getLength() > 0) {
                UserInfo userInfo = null;
                
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    
                    if (node.getNodeName().equals("Users")) {
                        NodeList userNodes = node.getChildNodes();
                        if (userNodes != null && userNodes.getLength() > 0) {
                            for (int j = 0; j < userNodes.getLength(); j++) {
                                Node child = userNodes.item(j);
                                if (child instanceof Element) {
                                    // After a user is read, the next element breaks the inner
                                    // loop. Non-element nodes are passed over.
                                    if (userInfo != null)
                                        break;

                                    userInfo = UserInfo.fromElement((Element) child);
                                }
                            }
                        }
                    }
                }
                
                if (userInfo != null) {
                    message = new LogoutMessage(userInfo);
                }
            }
        }

        return message;
    }


    @Override
    public void handle(List users, IoSession session) {
        // The accepted id is removed before logoutUser runs.
        SessionRegistry.removeAcceptedId(user.getClientSerialNumber());        
        logoutUser(user);
    }
}
