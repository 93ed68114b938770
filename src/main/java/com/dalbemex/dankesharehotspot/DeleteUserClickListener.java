package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

import com.dalbemex.model.SharedFileInfo;

class DeleteUserClickListener implements DialogInterface.OnClickListener {
    final MainHandler parent;
    private final long itemId;

    private final SharedFileInfo user;

    DeleteUserClickListener(MainHandler parent, long itemId, SharedFileInfo user) {
        this.parent = parent;
        this.itemId = itemId;
        this.user = user;
    }

    /**
     * Deletes the user by id, then calls connectToPeer for that user with 1 before closing; the
     * service must exist.
     */
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.getUserService().acceptFriendRequest(Long.valueOf(itemId));
        parent.activity.connectToPeer(user, 1);
        dialog.dismiss();
    }
}
