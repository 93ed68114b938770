/*
 * Runnable that asks the server to reject a friend request, sending the friend id as text, but
 * only while a server connection exists.
 */
package com.dalbemex.mina.client.service;

class RejectFriendRequestTask implements Runnable {
    private final Long friendId;
    final SocketService service;

    RejectFriendRequestTask(
            SocketService service, Long friendId) {
        this.service = service;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        // Without a connection nothing is sent or queued, and the id is read only inside this
        // check.
        if (this.service.serverConnection != null) {
            this.service.serverConnection
                    .sendCommand("RejectFriendRequest", "", this.friendId.toString());
        }
    }
}
