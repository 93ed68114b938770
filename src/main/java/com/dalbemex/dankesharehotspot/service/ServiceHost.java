package com.dalbemex.dankesharehotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.mina.client.service.LocationAddress;
import com.dalbemex.xmpp.ServerConnection;
import com.dalbemex.kuaipan.upload.UploadTask;

import java.util.List;
import java.util.Queue;

/**
 * Operations a bound transfer service exposes to its clients, reached through
 * ServiceBinder.getService(). Friend calls are keyed by the user's sid, login calls by the client's
 * serial and transfer calls by the msg id. The List and Queue types are raw, so callers must cast
 * their elements.
 */
public interface ServiceHost {

    void handleIntent(Intent intent);

    void onLocationUpdate(Location location);

    void saveMessage(DownloadInfo entry);

    void removeEntriesFromUser(Long sid);

    void broadcastChatMessage(Long sid, String message);

    void cancelReceive(String msgId);

    void sendUploadCancel(String msgId, int code);

    void sendNoDirect(String msgId, long targetSid);

    void setUsers(List users);

    void setConnectionState(boolean connected);

    PeerProfile findPeer(String serial);

    void sendObject(Intent intent);

    void requestFriend(Long sid);

    boolean isConnected();

    void startReceive(Intent intent);

    void deleteFriend(Long sid);

    void abortDownload(String msgId);

    boolean isRunning();

    void acceptFriendRequest(Long sid);

    void removeUpload(String id);

    UploadTask findUpload(String msgId);

    List getUsers();

    void rejectFriendRequest(Long sid);

    List listEntries(String category);

    void refreshUsers();

    void clearUsers();

    void acceptLogin(String serial);

    void rejectLogin(String serial);

    void kickUser(String serial);

    void sendLocation();

    void startLocalServer();

    void stopLocalServer();

    void stopLocalClient();

    void startLocalClient();

    void clean();

    void sendBroadcast(Intent intent);

    PackageManager getPackageManager();

    Context getContext();

    LocationAddress getLocationAddress();

    ServerConnection getServerConnection();

    Queue getQueue();
}
