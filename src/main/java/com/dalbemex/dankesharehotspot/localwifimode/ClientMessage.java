/*
 * Turns incoming XML bytes into client message objects and keeps one static table of pending share
 * records that every instance and static helper shares. parseMessage hands the parsed document to
 * each subclass parser in turn. logoutUser and resendAll read that table to tell sessions which
 * sources left or still exist, and logoutUser drops the leaving user's entries afterwards.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.SessionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ClientMessage extends XmlMessage {
    /**
     * Keys are source MD5 strings, since removeSessions removes by getMd5, and values are
     * ShareRecord objects, since resendAll and sessionsOf cast them.
     */
    static Map pendingSessions = new HashMap();
    ClientMessage() {
    }

    public static ClientMessage forClient(SourceInfo source) {
        return new ShareFileMessage(source);       
    }
    
    public static ClientMessage forLogin(UserInfo user) {
        return new LoginMessage(user);
    }
    
    public static ClientMessage forAppDownload(String appMd5Code, Integer sharePort) {
        return new DownloadAppMessage(appMd5Code, sharePort);
    }
    
    /**
     * Removes each listed source's MD5 key from pendingSessions, looping over a copy of the given
     * list rather than the list itself.
     */
    private static void removeSessions(List shares)
    {
        List removes = new ArrayList();
        removes.addAll(shares);
        for (Iterator it = removes.iterator(); it.hasNext();)
        {
            SourceInfo source = (SourceInfo) it.next();
            pendingSessions.remove(source.getMd5());
        }
    }


    public static ClientMessage forLogout(UserInfo user) {
        return new LogoutMessage(user);
    }


    public abstract void handle(List users, IoSession session);

    public boolean isLogin()
    {
        return false;
    }

    /**
     * Parsers run in a fixed order and the first non-null result wins, so a root that both the
     * login and share parsers accept becomes a login; null means no parser recognised it.
     */
    public static ClientMessage parseMessage(byte[] data) {

        Document document = parseXml(data);
        Element root = document.getDocumentElement();

        ClientMessage message = LoginMessage.parseLogin(document, root);
        if (message != null) {
            return message;
        }

        message = ShareFileMessage.fromElement(document, root);
        if (message != null) {
            return message;
        }
        
        message = DownloadAppMessage.parseDownloadApp(document, root);
        if (message != null) {
            return message;
        }
        
        message = UserInfoChangeMessage.parseUserInfoChange(document, root);        
        if (message != null) {
            return message;
        }

        message = LogoutMessage.parseLogout(document, root);
        if (message != null) {
            return message;
        }
        

        return null;
    }

    public static void clearAll()
    {
        pendingSessions.clear();
    }
    
    /**
     * Replays each pending share that has a user to the one session as an app-source message,
     * sleeping 500 ms after every send, so three such records cost about 1.5 s. An interrupt
     * restores the flag and stops the loop, leaving the remaining records unsent.
     */
    public static void resendAll(IoSession session)
    {
        List sources = new ArrayList();
        sources.addAll(pendingSessions.values());
        
        if (sources.size() <= 0)
            return;
        
        for (Iterator it = sources.iterator(); it.hasNext();)
        {
            ShareRecord record = (ShareRecord) it.next();
            SourceInfo source = record.getSourceInfo();
            // Records without a user are skipped with no pause.
            if (record.getUser() == null)
                continue;
            ProtocolMessage shareSourceMessage = ProtocolMessage.appSource(source);
            shareSourceMessage.send(session);
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
            
            
        }
    }
    
    /**
     * Tells every registered session that the user left and which of their sources to remove, then
     * drops those sources from the pending table.
     */
    public static void logoutUser(UserInfo user)
    {
        SessionRegistry.unbindClient(user);
        ProtocolMessage leaveUserMessage = ProtocolMessage.userLeave(user);
        
        List sources = sessionsOf(user);
        ProtocolMessage removeSourceMessage = ProtocolMessage.removeShares(sources);               
        
        List sessions = SessionRegistry.getAllSessions();
        //send message to other users
        for (Iterator it = sessions.iterator(); it.hasNext();)
        {
            IoSession otherSession = (IoSession) it.next();
            
            leaveUserMessage.send(otherSession);
            
            removeSourceMessage.send(otherSession);
        }
        
        // This must follow sessionsOf and the message build, because removing the records first
        // would leave the remove-shares message with no sources.
        removeSessions(sources);
    }

    
    
    /**
     * Returns the SourceInfo of every pending record whose user equals the given one, skipping
     * null records and records with no user.
     */
    private static List sessionsOf(UserInfo user) {
        List sessions = new ArrayList();
        
        List allRecords = new ArrayList();
        allRecords.addAll(pendingSessions.values());
        
        for (Iterator it = allRecords.iterator(); it.hasNext(); ) {
            ShareRecord record = (ShareRecord) it.next();
            if (record != null && record.getUser() != null && 
                    record.getUser().equals(user)) {
                sessions.add(record.getSourceInfo());
            }
        }
        
        return sessions;
    }

}
