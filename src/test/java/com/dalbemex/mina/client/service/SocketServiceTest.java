package com.dalbemex.mina.client.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.SendFileDao;
import com.dalbemex.ilauncher2.market.download.DownloadService;
import com.dalbemex.mina.send.FileSendClient;
import com.dalbemex.model.RecordInfo;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.server.CloudServer;
import com.dalbemex.server.XmppRelayServer;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.util.StringUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Internet mode: SocketService against the relay and cloud stand-ins on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
    private CloudServer cloud;
    private XmppRelayServer relay;
    private ServiceController<SocketService> controller;
    private ServiceController<DownloadService> downloadController;
    private SocketService service;
    private RelayPeer peer;
    private String oldSocketService;
    private String oldDownloadService;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer(0);
        cloud.start();
        relay = new XmppRelayServer(5222, cloud);
        relay.start();
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.setServerHost(context, "127.0.0.1");
        PrefsHelper.setCloudServer(context, cloud.getUrl());
        PrefsHelper.setClientSerialNumber(context, "serial-a");
        PrefsHelper.setNickName(context, "Alice");
        oldSocketService = ServiceClassNames.socketService;
        oldDownloadService = ServiceClassNames.downloadService;
        ServiceClassNames.socketService = "com.dalbemex.mina.client.service.SocketService";
        ServiceClassNames.downloadService = "com.dalbemex.ilauncher2.market.download.DownloadService";
        peer = new RelayPeer(cloud.getUrl(), "serial-b", "Bob");
        controller = Robolectric.buildService(SocketService.class,
                new Intent(context, SocketService.class)).create().startCommand(0, 1);
        service = controller.get();
        downloadController = Robolectric.buildService(DownloadService.class,
                new Intent(context, DownloadService.class)).create().startCommand(0, 1);
        // 网络已连上：系统发出的连接变化广播
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the service online with its receiver on 10020", new Condition() {
            public boolean ok() {
                // 直连接收端已在 10020 上
                return SocketService.isServiceConnected() && service.getUsers().size() > 0
                        && PrefsHelper.getSocketPort(RuntimeEnvironment.getApplication()) == 10020;
            }
        });
    }

    @After
    public void tearDown() {
        peer.close();
        controller.destroy();
        downloadController.destroy();
        relay.stop();
        cloud.stop();
        ServiceClassNames.socketService = oldSocketService;
        ServiceClassNames.downloadService = oldDownloadService;
    }

    @Test
    public void logsInToRelayAndSeesNearbyUsers() {
        List<PeerProfile> users = service.getUsers();
        assertEquals(1, users.size());
        assertEquals("serial-b", users.get(0).getSerialNumber());
        assertEquals(peer.sid, users.get(0).sid);
        assertEquals("Bob", users.get(0).nickName);
    }

    @Test
    public void friendRequestAcceptRejectAndDelete() throws Exception {
        long mySid = cloud.findUser("serial-a").sid;
        // 我方请求，对方接受
        service.requestFriend(peer.sid);
        peer.await("COMMAND OK RequestFriend " + mySid);
        peer.send("COMMAND AcceptFriendRequest  " + mySid);
        awaitBroadcast("com.dalbemex.share.INTENT_FRIEND_ACCEPT_ACTION", peer.sid);
        service.refreshUsers();
        waitFor("the accepted friend shown", new Condition() {
            public boolean ok() {
                return ((PeerProfile) service.getUsers().get(0)).friend == 1;
            }
        });
        // 对方请求，我方拒绝
        peer.send("COMMAND RequestFriend  " + mySid);
        awaitBroadcast("com.dalbemex.share.INTENT_FRIEND_REQUEST_ACTION", peer.sid);
        service.rejectFriendRequest(peer.sid);
        peer.await("COMMAND OK RejectFriendRequest " + mySid);
        // 我方删除好友
        service.deleteFriend(peer.sid);
        peer.await("COMMAND OK DeleteFriend " + mySid);
        service.refreshUsers();
        waitFor("the deleted friend shown", new Condition() {
            public boolean ok() {
                return ((PeerProfile) service.getUsers().get(0)).friend == 0;
            }
        });
        // 对方请求，我方接受
        peer.send("COMMAND RequestFriend  " + mySid);
        awaitBroadcast("com.dalbemex.share.INTENT_FRIEND_REQUEST_ACTION", peer.sid);
        service.acceptFriendRequest(peer.sid);
        peer.await("COMMAND OK AcceptFriendRequest " + mySid);
        // 对方删除好友
        peer.send("COMMAND DeleteFriend  " + mySid);
        awaitBroadcast("com.dalbemex.share.INTENT_FRIEND_DELETE_ACTION", peer.sid);
    }

    @Test
    public void sentFileIsUploadedToCloudAndPeerFetchesSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "notes.txt");
        byte[] bytes = "shared through the cloud".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        sendFile(file);

        JSONObject item = json(peer.await("TRANSFER OK received2 "));
        assertEquals("jinsan", item.getString("type"));
        assertEquals("wait", item.getString("status"));
        assertEquals("serial-a", item.getString("sender"));
        JSONObject ready = json(peer.await("TRANSFER OK download "));
        assertEquals(item.getString("msgId"), ready.getString("msgId"));
        InputStream in = new URL(cloud.getUrl() + "/1/fileops/download_file?root=kuaipan&path=%2Fjpdanke%2F"
                + ready.getString("downloadName")).openStream();
        assertArrayEquals(bytes, in.readAllBytes());
        in.close();
    }

    @Test
    public void receivedCloudItemIsDownloadedWithSameBytes() throws Exception {
        byte[] bytes = "uploaded by the peer".getBytes("UTF-8");
        String boundary = "b0undary";
        HttpURLConnection con = (HttpURLConnection) new URL(cloud.getUrl()
                + "/1/fileops/upload_file?root=kuaipan&path=%2Fjpdanke%2Fpeer.txt").openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = con.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        assertEquals(200, con.getResponseCode());

        peer.send("TRANSFER send " + new JSONObject().put("msgId", "m-cloud").put("category", "file")
                .put("name", "peer.txt").put("ext", "txt").put("fileLength", bytes.length).put("status", "ok")
                .put("type", "jinsan").put("downloadName", "peer.txt").put("pwd", ""));
        // 自动接收：先请求直连发送，对方不能直连
        JSONObject direct = json(peer.await("TRANSFER OK direct "));
        assertEquals("m-cloud", direct.getString("msgId"));
        peer.send("TRANSFER no_direct " + new JSONObject().put("msgId", "m-cloud")
                .put("targetSid", direct.getLong("targetSid")));
        final DownloadInfo entry = SocketService.findEntry("m-cloud");
        waitFor("the download done", new Condition() {
            public boolean ok() {
                return entry.getStatus() == 4;
            }
        });
        assertArrayEquals(bytes, readFile(entry.getFullPath()));
    }

    @Test
    public void appOnMarketIsSentAsMarketLinkAndDownloadedFromMarket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] marketApk = "market apk bytes".getBytes("UTF-8");
        cloud.addMarketApp("com.example.notes", "Notes", "2.0", 5, marketApk);
        File apk = new File(context.getFilesDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("installed apk bytes".getBytes("UTF-8"));
        out.close();
        AppMessage message = new AppMessage();
        message.setPackageName("com.example.notes");
        message.setApkPath(apk.getPath());
        message.setVersion(3);
        message.setVersionName("1.0");
        message.setFileName("Notes");
        message.setFileSize(apk.length());
        Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
        intent.putExtra("sendObj", message);
        context.sendBroadcast(intent);

        JSONObject item = json(peer.await("TRANSFER OK received2 "));
        assertEquals("jifeng", item.getString("type"));
        assertEquals("ok", item.getString("status"));
        assertEquals(cloud.getUrl() + "/market/apk/com.example.notes.apk", item.getString("fileUrl"));
        assertTrue(item.getBoolean("forceDownload"));

        // 收到市场链接的一方从市场下载
        item.put("msgId", "m-market");
        peer.send("TRANSFER send " + item);
        JSONObject direct = json(peer.await("TRANSFER OK direct "));
        peer.send("TRANSFER no_direct " + new JSONObject().put("msgId", "m-market")
                .put("targetSid", direct.getLong("targetSid")));
        final DownloadInfo entry = SocketService.findEntry("m-market");
        waitFor("the market download done", new Condition() {
            public boolean ok() {
                return entry.getStatus() == 4;
            }
        });
        assertArrayEquals(marketApk, readFile(entry.getFullPath()));
    }

    @Test
    public void directSendOverLanDeliversFile() throws Exception {
        pushDirect("m-lan", "pushed over the LAN".getBytes("UTF-8"));
        // an empty file ends too
        pushDirect("m-lan-empty", new byte[0]);
    }

    private void pushDirect(String msgId, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lan.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        peer.send("TRANSFER send " + new JSONObject().put("msgId", msgId).put("category", "file")
                .put("name", "lan.txt").put("ext", "txt").put("fileLength", bytes.length).put("status", "wait")
                .put("type", "jinsan").put("pwd", ""));
        JSONObject direct = json(peer.await("TRANSFER OK direct "));
        assertEquals(10020, direct.getInt("port"));
        RecordInfo record = new RecordInfo();
        record.storePath = file.getPath();
        assertTrue(new FileSendClient().sendFile("127.0.0.1", direct.getInt("port"), record, msgId));
        final DownloadInfo entry = SocketService.findEntry(msgId);
        waitFor("the direct download done", new Condition() {
            public boolean ok() {
                return entry.getStatus() == 4;
            }
        });
        assertArrayEquals(bytes, readFile(entry.getFullPath()));
    }

    @Test
    public void sentPictureIsPushedDirectlyWhenPeerAsks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] bytes = "picture pushed to the peer".getBytes("UTF-8");
        File file = new File(context.getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        PictureMessage message = new PictureMessage();
        message.setFileName("photo.jpg");
        message.setFilePath(file.getPath());
        message.setFileSize(file.length());
        Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
        intent.putExtra("sendObj", message);
        context.sendBroadcast(intent);
        final String msgId = json(peer.await("TRANSFER OK received2 ")).getString("msgId");
        // 对方接受之前，发送记录已存好
        waitFor("the send record", new Condition() {
            public boolean ok() {
                return SendFileDao.getInstance(RuntimeEnvironment.getApplication()).findByMsgId(msgId) != null;
            }
        });

        // 对方手机的接收端在 10020 上
        service.fileReceiveServer.stop();
        ServerSocket receiver = new ServerSocket();
        receiver.setReuseAddress(true);
        receiver.setSoTimeout(10000);
        receiver.bind(new InetSocketAddress("127.0.0.1", 10020));
        try {
            peer.send("TRANSFER direct " + new JSONObject().put("msgId", msgId).put("ip", "127.0.0.1")
                    .put("port", "10020").put("sender", "serial-a"));
            Socket socket = receiver.accept();
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] header = new byte[StringUtils.bytesToInt(head)];
            in.readFully(header);
            assertEquals("1", new JSONObject(new String(header, "UTF-8")).getString("code"));
            byte[] length = new byte[8];
            in.readFully(length);
            byte[] data = new byte[(int) StringUtils.bytesToLong(length)];
            in.readFully(data);
            assertArrayEquals(bytes, data);
            socket.close();
        } finally {
            receiver.close();
        }
    }

    @Test
    public void sameFileSentAgainIsRetransferredNotUploadedAgain() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "again.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("sent twice".getBytes("UTF-8"));
        out.close();
        sendFile(file);
        String msgId = json(peer.await("TRANSFER OK received2 ")).getString("msgId");
        peer.await("TRANSFER OK download ");
        peer.close();
        // 后来上线的人在重发时收到同一条
        peer = new RelayPeer(cloud.getUrl(), "serial-c", "Carol");
        sendFile(file);
        assertEquals(msgId, json(peer.await("TRANSFER OK received2 ")).getString("msgId"));
        assertEquals(0, service.uploadTasks.size());
    }

    private static void sendFile(File file) {
        FileMessage message = new FileMessage();
        message.setFileName(file.getName());
        message.setFilePath(file.getPath());
        message.setFileSize(file.length());
        Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST");
        intent.putExtra("sendObj", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void failedUploadEndsAndLeavesTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud.stop();
        File file = new File(context.getFilesDir(), "lost.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("never stored".getBytes("UTF-8"));
        out.close();
        sendFile(file);
        final String msgId = json(peer.await("TRANSFER OK received2 ")).getString("msgId");
        waitFor("UPLOAD_TASK_ERROR", new Condition() {
            public boolean ok() {
                for (Intent sent : broadcasts()) {
                    if (sent != null && "com.dalbemex.share.UPLOAD_TASK_ERROR".equals(sent.getAction())
                            && msgId.equals(sent.getStringExtra("msgId"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(null, service.findUpload(msgId));
        assertEquals(0, service.uploadTasks.size());
    }

    private static byte[] readFile(String path) throws Exception {
        InputStream in = new java.io.FileInputStream(path);
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    private static JSONObject json(String body) throws Exception {
        return new JSONObject(body.split(" ", 4)[3]);
    }

    private static void awaitBroadcast(final String action, final long friendsid) throws InterruptedException {
        waitFor(action, new Condition() {
            public boolean ok() {
                for (Intent intent : broadcasts()) {
                    if (intent != null && action.equals(intent.getAction()) && intent.getLongExtra("friendsid", -1) == friendsid) {
                        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A copy: the service's threads add to the list while the test reads it. */
    private static Intent[] broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0]);
    }

    interface Condition {
        boolean ok();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.ok()) {
            assertTrue("never came: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
