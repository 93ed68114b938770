/*
 * Request announcing that a user's details changed, sent as RequestUserInfoChange with the user
 * under an element whose id is "users". handle rebinds the receiving session to the new user data
 * in SessionRegistry. It then sends a user-add message carrying that data to every session in the
 * given list.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class UserInfoChangeMessage extends ClientMessage {
    private UserInfo user;

    public UserInfoChangeMessage(UserInfo user) {
        this.user = user;
    }

    
    @Override
    public Element toElement(Document document) {
        Element request = document.createElement("RequestUserInfoChange");

        Element users = document.createElement("Users");
        // parseUserInfoChange finds this element by its id. The login and logout parsers instead
        // walk root's children.
        users.setAttribute("id", "users");
        users.appendChild(user.toElement(document));

        request.appendChild(users);

        return request;
    }

    
    public static UserInfoChangeMessage parseUserInfoChange(Document document,
            Element root) {

        UserInfoChangeMessage message = null;

        if (root.getTagName().equals("RequestUserInfoChange")) {
            // Found by id across the document, not under root. A missing element gives null.
            Element usersElement = document.getElementById("users");
            
            if (usersElement != null)
            {
                NodeList nodes = usersElement.getChildNodes();
                UserInfo userInfo = null;
                
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    
                    // Text nodes are skipped. Each element is tried until fromElement returns a
                    // user, so an unreadable first entry falls through to the next.
                    if (node instanceof Element)
                    {
                        userInfo = UserInfo.fromElement((Element) node);
                        if (userInfo != null)
                            break;
                    }
                                           
                }
                
                if (userInfo != null) {
                    message = new UserInfoChangeMessage(userInfo);
                }
            }
        }

        return message;
    }

    
    @Override
    public void handle(List users, IoSession session) {
        SessionRegistry.bindSession(session, user);
        
        ProtocolMessage userAddMessage = ProtocolMessage.userAdd(user);
        
        // The list is copied first, so the loop runs over a fixed snapshot even if users changes
        // while messages are sent.
        List copy = new ArrayList();
        copy.addAll(users);
        for (Iterator it = copy.iterator(); it.hasNext();) {
            IoSession otherSession = (IoSession) it.next();
            
            // The session that sent the change also receives the message if it is in the list.
            userAddMessage.send(otherSession);
        }
        
    }

}
