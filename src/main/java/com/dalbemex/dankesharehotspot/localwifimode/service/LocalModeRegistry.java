/*
 * Static, process-wide directory of local-mode peers, keyed by client serial number. Peers stay in
 * an active map until they are moved to an inactive map. Profile lookups check the active map
 * first and then the inactive one, while the user list covers active peers only. The local peer is
 * built lazily from the saved account, or from preferences and the device model when there is no
 * account.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalModeRegistry {
    /**
     * Keyed by getClientSerialNumber(). These are raw maps, so values are cast to UserInfo on
     * read.
     */
    private static Map activePeers = new HashMap();
    private static Map inactivePeers = new HashMap();
    private static UserInfo localPeer;
    private static String cachedDeviceId = null;

    public static String getCachedDeviceId(Context context) {
        // Only the first non-null value is cached; a null from preferences is read again on the
        // next call.
        if (cachedDeviceId == null) {
            cachedDeviceId = PrefsHelper.getClientSerialNumber(context);
        }
        return cachedDeviceId;
    }

    public static void clearPeers() {
        // Clears active peers only; inactive entries can still be resolved through getPeerInfo.
        activePeers.clear();
    }

    public static void registerPeer(UserInfo peer) {
        activePeers.put(peer.getClientSerialNumber(), peer);
    }
    
    public static boolean isKnownPeer(String id) {
        // The local peer must already be set by getLocalPeer or setLocalPeer, because a non-null
        // id that is not active is compared against it.
        return (id != null) && 
            (activePeers.containsKey(id) || 
                id.equals(localPeer.getClientSerialNumber()));
    }
    
    public static PeerProfile getPeerInfo(String id) {
        PeerProfile peer = null;
        if (id != null) {
            if (activePeers.containsKey(id)) {
                peer = ((UserInfo)activePeers.get(id)).toUserModel();
            } else if (inactivePeers.containsKey(id)) {
                peer = ((UserInfo)inactivePeers.get(id)).toUserModel();
            }
        }
        return peer;
    }
    
    public static UserInfo getLocalPeer(Context context) {
        if (localPeer == null) {
            localPeer = createLocalPeer(context);
        }
        return localPeer;
    }
    
    public static List getAllPeerInfos() {
        List result = new ArrayList();
        // Values are copied into a list and each is converted with toUserModel; the result is an
        // empty list when no peer is active.
        List peers = new ArrayList();
        peers.addAll(activePeers.values());
        for (Iterator it = peers.iterator(); it.hasNext();) {
            UserInfo peer = (UserInfo)it.next();
            result.add(peer.toUserModel());
        }
        return result;
    }
    
    public static void movePeerToInactive(UserInfo peer) {
        if (activePeers.containsKey(peer.getClientSerialNumber())) {
            // Added to the inactive map before removal from the active one; a peer that is not
            // currently active is ignored.
            inactivePeers.put(peer.getClientSerialNumber(), peer);
            activePeers.remove(peer.getClientSerialNumber());
        }
    }
    
    private static UserInfo createLocalPeer(Context context) {
        UserInfo peer;
        com.dalbemex.share.userinfo.UserInfo shareUser = 
            UserInfoDao.getInstance(context).loadUserInfo();
        String serialNumber = getCachedDeviceId(context);
        if (shareUser != null) {
            String nickName = shareUser.getAccountName();
            String gender = String.valueOf(shareUser.getSex());
            String dankeNumber = shareUser.getNumber();
            String email = shareUser.getEmail();
            // Stores the account photo, compressed to PNG, under the serial number before building
            // the profile.
            TransferTaskStore.saveFile(serialNumber, ContactPhotoUtils.compressToPng(shareUser.getPhoto()));
            peer = new UserInfo(serialNumber, nickName, gender, dankeNumber, email);
        } else {
            String nickName = PrefsHelper.getNickName(context);
            if (StringUtils.isEmpty(nickName)) {
                nickName = getDeviceModel();
            }
            // Without a saved account the peer has no number or email, and gender is fixed to "1".
            peer = new UserInfo(serialNumber, nickName, "1", null, null);
        }
        return peer;
    }
    
    private static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static void setLocalPeer(UserInfo info) {
        localPeer = info;
    }
}
