/*
 * The only consumer of ClientConnector.pendingWrites. It sends the head message, waits up to one
 * second for the write, and removes the message only on success, so an unconfirmed message is sent
 * again on the next pass. When the queue is empty or there is no session, it blocks on writeReady
 * until enqueue() signals. The loop ends once running is false.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;

import org.apache.mina.core.future.WriteFuture;

class MessageSenderThread extends Thread {

    final ClientConnector client;

    MessageSenderThread(ClientConnector connector) {
        this.client = connector;
    }

    @Override
    public void run() {
        while (client.running) {
            ClientMessage msg = (ClientMessage) client.pendingWrites.peek();
            if (msg != null && client.session != null) {
                WriteFuture future = msg.send(client.session);
                try {
                    boolean success = future.await(1000L);
                    if (success) {
                        client.pendingWrites.poll();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                client.writeLock.lock();
                try {
                    // Checked again under the lock so that a signal cannot be lost. If enqueue()
                    // added a message before this check, peek() sees it. If enqueue() adds one
                    // afterwards, its signal arrives only after await() has released the lock.
                    if (client.pendingWrites.peek() == null || client.session == null) {
                        client.writeReady.await();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                client.writeLock.unlock();
            }
        }

    }
}
