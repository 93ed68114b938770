package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class RejectFriendListener implements DialogInterface.OnClickListener {
    final MainHandler parent;
    private final long sid;

    RejectFriendListener(MainHandler parent, long sid) {
        this.parent = parent;
        this.sid = sid;
    }

    /**
     * Rejects the friend request through the share service, then closes; the service must not be
     * null here.
     */
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.getUserService().rejectFriendRequest(Long.valueOf(sid));
        dialog.dismiss();
    }
}
