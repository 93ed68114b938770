package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class DeleteItemListener implements DialogInterface.OnClickListener {
    final MainHandler parent;
    private final long itemId;

    DeleteItemListener(MainHandler parent, long itemId) {
        this.parent = parent;
        this.itemId = itemId;
    }

    /**
     * Deletes the item through the share service, then closes; the service must not be null here.
     */
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.getUserService().rejectFriendRequest(Long.valueOf(itemId));
        dialog.dismiss();
    }
}
