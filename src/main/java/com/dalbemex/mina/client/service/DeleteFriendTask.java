/*
 * Runnable that removes a friend's local entries and then, if connected, sends the server a delete
 * command with the friend id as text.
 */
package com.dalbemex.mina.client.service;

class DeleteFriendTask implements Runnable {
    private final Long friendId;
    final SocketService service;

    DeleteFriendTask(SocketService service, Long friendId) {
        this.service = service;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        // Runs before the connection check, so the local removal happens even offline, when no
        // server command goes out.
        this.service.removeEntriesFromUser(this.friendId);
        if (this.service.serverConnection != null) {
            this.service.serverConnection
                    .sendCommand("DeleteFriend", "", this.friendId.toString());
        }
    }
}
