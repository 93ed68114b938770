/*
 * Runnable that sends a friend request for the given id to the server, but only while a server
 * connection exists.
 */
package com.dalbemex.mina.client.service;

class RequestFriendTask implements Runnable {
    private final Long friendId;
    final SocketService service;

    RequestFriendTask(SocketService service, Long friendId) {
        this.service = service;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        // Without a connection the request is dropped with no retry; a null id throws only here.
        if (this.service.serverConnection != null) {
            this.service.serverConnection
                    .sendCommand("RequestFriend", "", this.friendId.toString());
        }
    }
}
