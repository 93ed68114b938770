/*
 * Runnable that asks the server to accept a friend request, sending the friend id as text, but
 * only when the service has a server connection.
 */
package com.dalbemex.mina.client.service;

class AcceptFriendRequestTask implements Runnable {
    private final Long friendId;
    final SocketService service;

    AcceptFriendRequestTask(
            SocketService service, Long friendId) {
        this.service = service;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        // With no connection the run ends quietly and nothing is queued or retried; friendId is
        // only read inside this check, so a null id throws only when connected.
        if (this.service.serverConnection != null) {
            this.service.serverConnection
                    .sendCommand("AcceptFriendRequest", "", this.friendId.toString());
        }
    }
}
