package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

import com.dalbemex.model.PeerProfile;

class AcceptFriendListener implements DialogInterface.OnClickListener {
    final MainHandler parent;
    private final long sid;

    private final PeerProfile user;

    AcceptFriendListener(MainHandler parent, long sid, PeerProfile user) {
        this.parent = parent;
        this.sid = sid;
        this.user = user;
    }

    /**
     * Accepts the user's friend request by sid, then calls connectToPeer for that user with 1
     * before closing; the service must exist.
     */
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.getUserService().acceptFriendRequest(Long.valueOf(sid));
        parent.activity.connectToPeer(user, 1);
        dialog.dismiss();
    }
}
