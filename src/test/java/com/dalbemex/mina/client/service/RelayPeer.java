package com.dalbemex.mina.client.service;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.robolectric.shadows.ShadowLooper;

/** The other phone, at protocol level: registers with the directory and talks to the relay with Smack. */
class RelayPeer {
    final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
    final XMPPConnection connection;
    final long sid;

    RelayPeer(String cloudUrl, String serial, String nickName) throws Exception {
        InputStream in = new URL(cloudUrl + "/user/byName?serial=" + serial + "&nickName=" + nickName).openStream();
        String user = new String(in.readAllBytes(), "UTF-8");
        in.close();
        sid = new org.json.JSONObject(user).getLong("sid");
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "im.example");
        config.setSASLAuthenticationEnabled(false);
        connection = new XMPPConnection(config);
        connection.connect();
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                bodies.add(((Message) packet).getBody());
            }
        }, new PacketTypeFilter(Message.class));
        connection.loginAnonymously();
        send("LOGIN " + serial);
        await("LOGIN OK");
    }

    void send(String body) {
        Message m = new Message();
        m.setTo("relay@im.example");
        m.setBody(body);
        connection.sendPacket(m);
    }

    String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        String body;
        while (System.currentTimeMillis() < end) {
            // 对方手机上的广播在主线程上送达
            ShadowLooper.idleMainLooper();
            body = bodies.poll(50, TimeUnit.MILLISECONDS);
            if (body != null && body.startsWith(prefix)) {
                return body;
            }
        }
        throw new AssertionError("no message " + prefix);
    }

    void close() {
        connection.disconnect();
    }
}
