/*
 * Runs as an Android background service that keeps a server connection alive and turns local share
 * requests into outgoing transfers. Each send method hashes the file and reuses an earlier send
 * with the same MD5 if one is cached. Otherwise it queues a JSON "send" message on a one-thread
 * executor, then either points the peer at an existing cloud entry or starts an upload task. Sent
 * and received transfer records live in static lists and maps that saveMessage fills and
 * removeEntry empties, and other classes read them through static lookups. Connection state
 * arrives through the ServiceHost callbacks and setConnectionState, while waitForServer blocks on
 * a lock until initServerConnection supplies a connection. onCreate must run first because it
 * builds the executors and queue the send paths submit to; onDestroy shuts them down and clears
 * the shared state.
 */
package com.dalbemex.mina.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dalbemex.model.AppDownloadInfo;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.receiver.LocationUpdateListener;
import com.dalbemex.receiver.SocketRequestReceiver;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.cloud.FileEntry;
import com.dalbemex.cloud.GfanMarketClient;
import com.dalbemex.kuaipan.upload.OAuthClient;
import com.dalbemex.kuaipan.upload.UploadTask;
import com.dalbemex.kuaipan.oauth.OAuthCredentials;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.dankesharehotspot.service.SocketFacade;
import com.dalbemex.mina.receive.FileReceiveServer;
import com.dalbemex.xmpp.ServerConnection;
import com.dalbemex.xmpp.XmppServerConnection;
import com.dalbemex.share.receiver.DownloadTypeCheckReceiver;
import com.dalbemex.share.receiver.NetworkChangeReceiver;
import com.dalbemex.share.receiver.NetworkStateListener;
import com.dalbemex.share.util.DialogManager;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.Md5Utils;
import com.dalbemex.share.util.StringUtils;
import com.dalbemex.share.util.TransferTaskFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service implements ServiceHost, NetworkStateListener {
    private static final String TAG = SocketService.class.getSimpleName();
    /**
     * Latest fix and its reverse-geocoded address, replaced whole by onLocationUpdate, read by
     * sendLocation and getLocationAddress, and set to null in onDestroy; static, so every instance
     * sees the same value.
     */
    public static LocationAddress locationAddress;
    public static boolean busy = false;
    public static boolean ready = false;
    public static long lastConnectTime = 0;
    public static long lastSendTime = 0;
    public static boolean paused = false;
    /**
     * All tracked transfer records, newest first because saveMessage inserts at index 0; the maps
     * below index the same objects and stay in step only when records go through saveMessage and
     * removeEntry.
     */
    public static List entries = new ArrayList();
    public static Map entriesById = new HashMap();
    /**
     * Per package name, the list of app-type records; removeEntry drops the key once its list
     * becomes empty.
     */
    public static Map entriesBySavePath = new HashMap();
    /**
     * App-type records keyed by package name joined directly with priority, e.g. package "p.q"
     * with priority 2 gives the key "p.q2".
     */
    public static Map entriesByKey = new HashMap();
    /**
     * Maps a sent file's MD5 to the id of its record; a hit here makes tryReuseExisting ask the
     * server to retransfer instead of sending the file again.
     */
    public static Map msgIdByMd5 = new HashMap();
    FileReceiveServer fileReceiveServer;
    Context context;
    ServerConnection serverConnection;
    /**
     * Every record that saveMessage accepts is also offered here; it is a concurrent queue created
     * in onCreate, so it is null before onCreate runs.
     */
    public Queue queue;
    private IBinder binder = new ServiceBinder(this);
    /**
     * Monitor that waitForServer waits on while no connection exists; initServerConnection and
     * onDestroy notify it.
     */
    private Object lock = new Object();
    /**
     * Set by onConnected and cleared by onDisconnected; waitForServer keeps retrying only while
     * this is true.
     */
    private boolean running = false;
    /**
     * Volatile because worker threads poll it; onCreate clears it and onDestroy sets it.
     */
    volatile boolean stopped = false;
    /**
     * Static connection flag written only by setConnectionState, onCreate and onDestroy, and read
     * through isServiceConnected and isConnected.
     */
    private static boolean connected = false;
    /**
     * General task pool of two threads; the single-thread executor below carries every "send",
     * "download" and byte message, so they leave in the order they were queued.
     */
    private ExecutorService executor;
    private ExecutorService singleExecutor;
    private SocketRequestReceiver socketReceiver;
    private BroadcastReceiver refreshReceiver;
    private DownloadTypeCheckReceiver downloadTypeReceiver;
    private NetworkChangeReceiver networkReceiver;
    private LocationManager locationManager;
    private LocationUpdateListener locationListener;
    private CacheCleaner cacheCleaner;
    List uploadTasks = new ArrayList();
    /**
     * onConnected submits its task only while this is null; nothing in this class sets it back to
     * null, so the task is submitted at most once per service instance.
     */
    Thread dispatchThread = null;
    /**
     * Guards refreshUsers: while it is true, further refresh requests submit nothing.
     */
    AtomicBoolean refreshing = new AtomicBoolean(false);
    long lastLocationTime = -1;
    long userByteCount = 0;

    private long lastCheckTime = 0;
    /**
     * Upload tasks keyed by record id for findUpload and removeUpload; uploadTasks holds the same
     * tasks in start order for stopUploads.
     */
    private Map uploadTasksById = new HashMap();
    private UploadNotifier uploadNotifier = null;
    boolean uploadStarted = false;

    /**
     * Peer list replaced by setUsers and read by getUsers and removeEntriesFromUser, whose loop
     * casts its items to PeerProfile.
     */
    List sharedFiles = new ArrayList();
    Map sharedFileMap = new HashMap();
    OAuthCredentials oauthCredentials = new OAuthCredentials();

    private void registerNetworkReceiver() {
        // The receiver is given this service twice, once as its context and once as the
        // NetworkStateListener that gets its callbacks.
        networkReceiver = new NetworkChangeReceiver(this, this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Nulling the field makes a second call a no-op; unregistering an unregistered receiver would
     * throw IllegalArgumentException.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void startLocationUpdates() {
        requestLocationUpdates();
    }

    /**
     * Registers one shared listener with every currently enabled provider, asking for an update
     * every 10 000 ms or 5 m of movement; with no enabled provider nothing is registered, and
     * onDestroy removes the listener.
     */
    private void requestLocationUpdates() {
        locationListener = new LocationUpdateListener(this);
        List<String> list = locationManager.getProviders(true);
        if (list != null) {
            for (String name : list) {
                locationManager.requestLocationUpdates(name, 10000, 5, locationListener);
            }
        }

    }

    /**
     * Returns a cached last-known fix rather than waiting for a new one, so the result may be old
     * or null.
     */
    private Location findBestLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

        String name = locationManager.getBestProvider(criteria, true);
        Location location = null;
        // With no provider matching fine accuracy at medium power, the method returns null without
        // trying the fallback providers below.
        if (name == null) {
            return location;
        }

        location = locationManager.getLastKnownLocation(name);
        // Fallback order is GPS, then passive, then network; the first enabled provider with a
        // non-null cached fix wins.
        if (location == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (location == null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    /**
     * Submits StartWaitTask to the general pool unless the pool has already been shut down, in
     * which case the task is silently dropped.
     */
    private void startWaitTask() {
        Thread thread = new Thread(new StartWaitTask(this));
        if (!executor.isShutdown()) {
            thread.setPriority(Thread.MAX_PRIORITY);
            executor.execute(thread);
        }
    }

    /**
     * Creates the connection only when a client serial number is stored, then wakes any thread
     * blocked in waitForServer. It returns false in every case, so a caller cannot learn from the
     * result whether a connection object was made.
     */
    final boolean initServerConnection() {
        String clientSerialNumber = PrefsHelper.getClientSerialNumber(context);
        if (clientSerialNumber != null) {
            serverConnection = new XmppServerConnection(this, clientSerialNumber);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        return false;
    }

    private void broadcastLocationChanged() {
        Intent intent = new Intent("com.dalbemex.share.LOCATION_CHANGED");
        sendBroadcast(intent);
    }

    /**
     * Empties all static collections and the queue; the queue must already exist, which is why
     * onCreate calls this only after creating it. sharedFileMap is not cleared here.
     */
    private void clearState() {
        msgIdByMd5.clear();
        entries.clear();
        entriesById.clear();
        uploadTasksById.clear();
        uploadTasks.clear();
        sharedFiles.clear();
        entriesBySavePath.clear();
        entriesByKey.clear();
        queue.clear();
    }

    /**
     * Cancels each started upload but leaves the list filled; clearState empties it afterwards in
     * onDestroy.
     */
    private void stopUploads() {
        if (uploadTasks != null && uploadTasks.size() > 0) {
            for (int i = 0; i < uploadTasks.size(); i++) {
                UploadTask uploadTask = (UploadTask) uploadTasks.get(i);
                uploadTask.cancel();
            }
        }
    }

    private Address resolveAddress(Location location) {
        return reverseGeocode(context, location);
    }

    /**
     * Tries the platform Geocoder for one result and, on IOException, the HTTP fallback below;
     * returns null when the location is null, when nothing matches, or when the fallback fails.
     * Both paths block the calling thread, the fallback on network I/O.
     */
    private Address reverseGeocode(Context context, Location location) {
        Address address = null;
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
                // A null or empty result list leaves the address null, and the HTTP fallback is
                // not tried in that case.
                if (list != null && list.size() > 0) {
                    address = list.get(0);
                }
            } catch (IOException e) {
                // Geocoder unavailable: fall back to the web geocoding service
                HttpClient client = null;
                HttpGet httpGet = null;
                HttpResponse response = null;
                HttpEntity entity = null;
                try {
                    client = new DefaultHttpClient();
                    httpGet = new HttpGet("http://maps.googleapis.com/maps/api/geocode/json?latlng="
                            + location.getLatitude() + "," + location.getLongitude()
                            + "&language=" + Locale.getDefault().getLanguage() + "&sensor=true");
                    response = client.execute(httpGet);
                    entity = response.getEntity();
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response is parsed; any other status leaves the address null.
                    if (statusCode == HttpStatus.SC_OK) {
                        String responseContent = EntityUtils.toString(entity);
                        JSONObject jsonObj = new JSONObject(responseContent);
                        JSONArray results = jsonObj.getJSONArray("results");
                        if (results != null) {

                            // Keeps the first result whose "types" array contains
                            // "street_address"; e.g. results typed ["route"] then
                            // ["street_address"] select the second result's formatted_address.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.getJSONObject(i);
                                JSONArray types = result.getJSONArray("types");
                                String address2 = result.getString("formatted_address");
                                boolean exists = false;
                                if (types != null) {
                                    for (int j = 0; j < types.length(); j++) {
                                        if ("street_address".equals(types.getString(j))) {
                                            exists = true;
                                            break;
                                        }

                                    }
                                }

                                if (exists) {
                                    address = new Address(Locale.getDefault());
                                    address.setAddressLine(0, address2);
                                    break;
                                }
                            }
                        }
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return address;
    }

    /**
     * downloadTaskId is the random remote file name chosen by the caller; the task is indexed by
     * the record id so findUpload and removeUpload can reach it.
     */
    private void startUploadTask(DownloadInfo download, String downloadTaskId, String path) {
        UploadTask uploadTask = new UploadTask(oauthCredentials, FolderPaths.appFolderName(),
                downloadTaskId, path, download, uploadNotifier, this);
        uploadTasks.add(uploadTask);
        uploadTasksById.put(download.getId(), uploadTask);
        // uploadStarted is set to false in onDestroy and set to true nowhere in this class, so
        // each call submits a new QueueDrainTask while the pool is open.
        if (!uploadStarted) {
            Thread uploadTaskWrapper = new Thread(new QueueDrainTask(this));
            if (!executor.isShutdown()) {
                executor.execute(uploadTaskWrapper);
            }
        }
    }

    /**
     * Shares an installed app's APK: hash it, reuse an earlier send if possible, then look up app
     * details. With details, it announces the app with the looked-up metadata and nothing is
     * uploaded. Without them, it announces local metadata and either points the peer at a matching
     * cloud entry or uploads the APK.
     */
    void sendAppMessage(AppMessage appMessage, String key, ByteSource payload) {
        AppDownloadInfo appDownloadInfo = null;
        String id = appMessage.getPackageName();
        DownloadInfo download = TransferTaskFactory.fromService(context, appMessage);
        String msgId = UUID.randomUUID().toString();
        download.setMsgId(msgId);
        // md5 keeps its initial value if the APK cannot be read. Unlike the other send methods,
        // the catch blocks below do not return, so the app is still announced in that case.
        String md5 = "";
        try {
            try (FileInputStream fis = new FileInputStream(new File(appMessage.getApkPath()))) {
                md5 = Md5Utils.md5Hex(fis);
                appMessage.setMd5(md5);
                download.md5 = md5;
                // A cached MD5 means this file was sent before. tryReuseExisting has already
                // requested a retransfer and broadcast success, so returning here skips
                // saveMessage and no new record is made.
                if (tryReuseExisting(appMessage)) {
                    return;
                }

                // The MD5 is cached before anything is sent, so a repeat share made while this one
                // is still uploading is caught by tryReuseExisting.
                cacheId(download);
                download.uploadPending = true;
                recordSent(download);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            FileEntry fileEntry = null;
            // A null result selects the second branch, which uses the APK's own metadata.
            appDownloadInfo = GfanMarketClient.getAppDetail(id);
            Map map = new HashMap();
            appMessage.setMessageId(msgId);
            map.put("msgId", msgId);
            map.put("category", appMessage.getType());
            map.put("pwd", "");
            map.put("id", appMessage.getPackageName());
            map.put("ext", FileHelper.getFileExtension(appMessage.getApkPath()));
            // pwd is always empty, and restrictUsers carries the caller's key unchanged.
            map.put("restrictUsers", key);
            map.put("md5", md5);
            if (appDownloadInfo != null) {
                map.put("type", "jifeng");
                map.put("status", "ok");
                map.put("name", appDownloadInfo.getTitle());
                map.put("packageName", appDownloadInfo.getPackageName());
                map.put("versionName", appDownloadInfo.getVersionName());
                map.put("versionCode", appDownloadInfo.getVersionCode());
                map.put("fileUrl", appDownloadInfo.getApkUrl());
                map.put("iconUrl", appDownloadInfo.getIconUrl());
                map.put("fileLength", appDownloadInfo.getFileLength());
                // forceDownload is added only when the looked-up versionCode is greater than the
                // local one: 12 against 10 adds it, while 10 against 10 leaves the key absent.
                if (appDownloadInfo.getVersionCode() > appMessage.getVersion()) {
                    map.put("forceDownload", true);
                }
                sendPayload("send", new JSONObject(map).toString(), payload);
                // Nothing is uploaded on this path, so the record is marked not pending and
                // UPLOAD_TASK_FINISH is broadcast with its id right away.
                download.uploadPending = false;
                sendUploadFinish(download.getId());
            } else {
                // Looks for an existing cloud entry matching package name, version and MD5; a null
                // result means the APK must be uploaded.
                fileEntry = SocketFacade.getEntryWithType(appMessage.getPackageName(),
                        appMessage.getVersion(), md5);
                map.put("type", "jinsan");
                map.put("name", appMessage.getFileName());
                map.put("packageName", appMessage.getPackageName());
                map.put("versionName", appMessage.getVersionName());
                map.put("versionCode", appMessage.getVersion());
                map.put("fileLength", appMessage.getFileSize());
                if (fileEntry == null) {
                    map.put("status", "wait");
                } else {
                    map.put("status", "ok");
                    map.put("downloadName", fileEntry.getName());
                    map.put("uploadId", fileEntry.getSize());
                    download.uploadPending = false;
                    sendUploadFinish(download.getId());
                }
                // The metadata is queued before any upload or "download" message; because the
                // executor has one thread, the peer receives "send" first.
                sendPayload("send", new JSONObject(map).toString(), payload);

                if (fileEntry == null) {
                    download.uploadPending = true;
                    // The remote name is a fresh UUID plus ".apk", so two uploads of different
                    // APKs never share a name.
                    String downloadName = UUID.randomUUID().toString() + ".apk";
                    startUploadTask(download, downloadName, appMessage.getApkPath());
                } else {
                    // An entry already exists, so the peer is told to fetch it directly;
                    // "uploadId" carries the value returned by the entry's getSize.
                    Map downloadMap = new HashMap();
                    downloadMap.put("msgId", msgId);
                    downloadMap.put("downloadName", fileEntry.getName());
                    downloadMap.put("uploadId", fileEntry.getSize());
                    sendMessage("download", new JSONObject(downloadMap).toString());
                }
            }
            sendShareSuccess(appMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveMessage(download);
    }

    /**
     * Exports one contact to a temporary vCard and sends its bytes inline through sendBytes; there
     * is no cloud lookup and no upload task on this path.
     */
    void sendContactMessage(ContactMessage contactMessage, String key) {
        Map map = new HashMap();
        String msgId = UUID.randomUUID().toString();
        contactMessage.setMessageId(msgId);
        map.put("msgId", msgId);
        map.put("category", contactMessage.getType());
        map.put("pwd", "");
        map.put("restrictUsers", key);
        map.put("name", contactMessage.getFileName());
        map.put("tel", contactMessage.getDisplayName());
        map.put("email", contactMessage.getEmail());
        map.put("status", "ok");
        map.put("ext", "vcf");
        // The temporary file gets a random name in the temp folder, e.g. <tmp>/<uuid>.vcf.
        String target = FolderPaths.tmpDir(context) + File.separator
                + UUID.randomUUID().toString() + ".vcf";
        VCardExporter vcardExporter = new VCardExporter(this, contactMessage.getContactId(), target);
        vcardExporter.export();
        File file = new File(target);
        // Holds the whole vCard file's bytes. If export produced no file, it stays null and the
        // JSON has no fileLength.
        byte[] avatar = null;
        if (file.exists()) {
            avatar = FileHelper.readFileBytes(file);
            map.put("fileLength", file.length());
            contactMessage.setAvatar(file.getAbsolutePath());
            contactMessage.setFileSize(file.length());
        }
        // If the vCard is missing, the FileNotFoundException is printed and the method continues
        // without an MD5; the message is still sent, with null bytes.
        try (FileInputStream fis = new FileInputStream(new File(target))) {
            String md5 = Md5Utils.md5Hex(fis);
            contactMessage.setMd5(md5);
            map.put("md5", md5);
            // A cached MD5 returns early, before any record is built or saved.
            if (tryReuseExisting(contactMessage)) {
                return;
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Here the record is built only after hashing and is saved before the bytes are queued,
        // the reverse of the file send paths.
        DownloadInfo download2 = TransferTaskFactory.fromService(context, contactMessage);
        cacheId(download2);
        saveMessage(download2);
        recordSent(download2);
        sendBytes("send", new JSONObject(map).toString(), avatar);
        sendShareSuccess(contactMessage);

    }

    /**
     * Sends a generic file. It hashes the file, reuses an earlier send if possible, announces the
     * file with status "wait", then looks up a cloud entry by MD5 alone. A hit sends a "download"
     * pointer; a miss starts an upload.
     */
    void sendFileMessage(FileMessage fileMessage, String key, ByteSource payload) {
        FileEntry fileEntry = null;
        String fileName = fileMessage.getFileName();
        long fileLength = fileMessage.getFileSize();
        String msgId = UUID.randomUUID().toString();
        fileMessage.setMessageId(msgId);
        DownloadInfo download = TransferTaskFactory.fromService(context, fileMessage);
        String md5 = "";
        try {
            try (FileInputStream fis = new FileInputStream(new File(fileMessage.getFilePath()))) {
                md5 = Md5Utils.md5Hex(fis);
                fileMessage.setMd5(md5);
                download.md5 = md5;
                if (tryReuseExisting(fileMessage)) {
                    return;
                }

                cacheId(download);
                download.uploadPending = true;
                recordSent(download);
            } catch (FileNotFoundException e1) {
                // Returning here means nothing is announced and no record is saved, unlike the app
                // path, which carries on.
                e1.printStackTrace();
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }

            Map map = new HashMap();
            map.put("msgId", msgId);
            map.put("category", fileMessage.getType());
            map.put("pwd", "");
            map.put("restrictUsers", key);
            map.put("name", fileName);
            map.put("fileLength", fileLength);
            // Status is always "wait" on this path, even when a cloud entry is found afterwards;
            // the peer learns of that entry from the separate "download" message.
            map.put("status", "wait");
            map.put("type", "jinsan");
            map.put("ext", FileHelper.getFileExtension(fileMessage.getFilePath()));
            map.put("md5", md5);
            sendPayload("send", new JSONObject(map).toString(), payload);
            // The lookup runs after the announcement is queued, so the "download" message, if any,
            // follows it on the same single-thread executor.
            fileEntry = SocketFacade.getEntry(md5);

            Map downloadMap = new HashMap();
            downloadMap.put("msgId", msgId);
            if (fileEntry != null) {
                downloadMap.put("downloadName", fileEntry.getName());
                downloadMap.put("uploadId", fileEntry.getSize());
                sendMessage("download", new JSONObject(downloadMap).toString());
                download.uploadPending = false;
                sendUploadFinish(download.getId());
            } else {
                // The remote name reuses the local extension, e.g. "clip.mp4" uploads as
                // "<uuid>.mp4".
                download.uploadPending = true;
                String extension = FileHelper.getFileExtension(fileMessage.getFilePath());
                String downloadName = UUID.randomUUID().toString() + "." + extension;
                startUploadTask(download, downloadName, fileMessage.getFilePath());
            }
            sendShareSuccess(fileMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved after the messages are queued; the record's id was already cached against its MD5
        // above.
        saveMessage(download);

    }

    /**
     * Same flow as sendFileMessage; only the record type given to TransferTaskFactory differs,
     * through the MusicMessage.
     */
    void sendMusicMessage(MusicMessage musicMessage, String key, ByteSource payload) {
        FileEntry fileEntry = null;
        String fileName = musicMessage.getFileName();
        long fileLength = musicMessage.getFileSize();
        String msgId = UUID.randomUUID().toString();
        musicMessage.setMessageId(msgId);
        DownloadInfo download = TransferTaskFactory.fromService(context, musicMessage);
        String md5 = "";
        try {
            try (FileInputStream fis = new FileInputStream(new File(musicMessage.getFilePath()))) {
                md5 = Md5Utils.md5Hex(fis);
                musicMessage.setMd5(md5);
                download.md5 = md5;
                if (tryReuseExisting(musicMessage)) {
                    return;
                }

                cacheId(download);
                download.uploadPending = true;
                recordSent(download);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // An unreadable track ends the method here, with nothing sent and no record saved.
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            Map map = new HashMap();
            map.put("msgId", msgId);
            map.put("category", musicMessage.getType());
            map.put("pwd", "");
            map.put("restrictUsers", key);
            map.put("name", fileName);
            map.put("fileLength", fileLength);
            // Announced as "wait" whatever the following MD5 lookup finds.
            map.put("status", "wait");
            map.put("type", "jinsan");
            map.put("ext", FileHelper.getFileExtension(musicMessage.getFilePath()));
            map.put("md5", md5);
            sendPayload("send", new JSONObject(map).toString(), payload);
            // A cloud entry with the same MD5 lets the peer download the existing copy instead of
            // waiting for a new upload.
            fileEntry = SocketFacade.getEntry(md5);
            Map downloadMap = new HashMap();
            downloadMap.put("msgId", msgId);
            if (fileEntry != null) {
                downloadMap.put("downloadName", fileEntry.getName());
                downloadMap.put("uploadId", fileEntry.getSize());
                sendMessage("download", new JSONObject(downloadMap).toString());
                download.uploadPending = false;
                sendUploadFinish(download.getId());
            } else {
                // The upload marks the record pending until it completes; sendUploadFinish is not
                // called on this path.
                download.uploadPending = true;
                String extension = FileHelper.getFileExtension(musicMessage.getFilePath());
                String downloadName = UUID.randomUUID().toString() + "." + extension;
                startUploadTask(download, downloadName, musicMessage.getFilePath());
            }
            sendShareSuccess(musicMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the catch below as well, so a record is saved even if the announcement
        // failed.
        saveMessage(download);
    }

    /**
     * Same flow as sendFileMessage, applied to a picture; the record is built from the
     * PictureMessage.
     */
    void sendPictureMessage(PictureMessage pictureMessage, String key, ByteSource payload) {
        FileEntry fileEntry = null;
        String fileName = pictureMessage.getFileName();
        long fileLength = pictureMessage.getFileSize();
        String msgId = UUID.randomUUID().toString();
        pictureMessage.setMessageId(msgId);
        DownloadInfo download = TransferTaskFactory.fromService(context, pictureMessage);
        String md5 = "";
        try {
            try (FileInputStream fis = new FileInputStream(new File(pictureMessage.getFilePath()))) {
                md5 = Md5Utils.md5Hex(fis);
                pictureMessage.setMd5(md5);
                download.md5 = md5;
                if (tryReuseExisting(pictureMessage)) {
                    return;
                }

                cacheId(download);
                download.uploadPending = true;
                recordSent(download);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // An unreadable picture returns before announcing or saving anything.
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }

            Map map = new HashMap();
            map.put("msgId", msgId);
            map.put("category", pictureMessage.getType());
            map.put("pwd", "");
            map.put("restrictUsers", key);
            map.put("name", fileName);
            map.put("fileLength", fileLength);
            map.put("status", "wait");
            map.put("type", "jinsan");
            map.put("ext", FileHelper.getFileExtension(pictureMessage.getFilePath()));
            map.put("md5", md5);
            sendPayload("send", new JSONObject(map).toString(), payload);
            // The lookup is by MD5 only, so an identical picture shared under a different name
            // still matches.
            fileEntry = SocketFacade.getEntry(md5);
            Map downloadMap = new HashMap();
            downloadMap.put("msgId", msgId);
            if (fileEntry != null) {
                downloadMap.put("downloadName", fileEntry.getName());
                downloadMap.put("uploadId", fileEntry.getSize());
                sendMessage("download", new JSONObject(downloadMap).toString());
                download.uploadPending = false;
                sendUploadFinish(download.getId());
            } else {
                // No matching entry, so the picture is uploaded under a random name that keeps its
                // extension.
                download.uploadPending = true;
                String extension = FileHelper.getFileExtension(pictureMessage.getFilePath());
                String downloadName = UUID.randomUUID().toString() + "." + extension;
                startUploadTask(download, downloadName, pictureMessage.getFilePath());
            }
            sendShareSuccess(pictureMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved even when an exception was swallowed above.
        saveMessage(download);
    }

    /**
     * Same flow as sendFileMessage, applied to a video; the record is built from the VideoMessage.
     */
    void sendVideoMessage(VideoMessage videoMessage, String key, ByteSource payload) {
        FileEntry fileEntry = null;
        String fileName = videoMessage.getFileName();
        long fileLength = videoMessage.getFileSize();
        String msgId = UUID.randomUUID().toString();
        videoMessage.setMessageId(msgId);
        DownloadInfo download = TransferTaskFactory.fromService(context, videoMessage);
        String md5 = "";
        try {
            try (FileInputStream fis = new FileInputStream(new File(videoMessage.getFilePath()))) {
                md5 = Md5Utils.md5Hex(fis);
                videoMessage.setMd5(md5);
                download.md5 = md5;
                if (tryReuseExisting(videoMessage)) {
                    return;
                }

                cacheId(download);
                download.uploadPending = true;
                recordSent(download);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // An unreadable video returns before announcing or saving anything.
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            Map map = new HashMap();
            map.put("msgId", msgId);
            map.put("category", videoMessage.getType());
            map.put("pwd", "");
            map.put("restrictUsers", key);
            map.put("name", fileName);
            map.put("fileLength", fileLength);
            map.put("status", "wait");
            map.put("type", "jinsan");
            map.put("ext", FileHelper.getFileExtension(videoMessage.getFilePath()));
            map.put("md5", md5);
            sendPayload("send", new JSONObject(map).toString(), payload);
            // A matching entry skips the upload and marks the record finished at once.
            fileEntry = SocketFacade.getEntry(md5);
            Map downloadMap = new HashMap();
            downloadMap.put("msgId", msgId);
            if (fileEntry != null) {
                downloadMap.put("downloadName", fileEntry.getName());
                downloadMap.put("uploadId", fileEntry.getSize());
                sendMessage("download", new JSONObject(downloadMap).toString());
                download.uploadPending = false;
                sendUploadFinish(download.getId());
            } else {
                // Otherwise the video is uploaded under a random name with its original extension.
                download.uploadPending = true;
                String extension = FileHelper.getFileExtension(videoMessage.getFilePath());
                String downloadName = UUID.randomUUID().toString() + "." + extension;
                startUploadTask(download, downloadName, videoMessage.getFilePath());
            }
            sendShareSuccess(videoMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved even when an exception was swallowed above.
        saveMessage(download);
    }

    /**
     * Builds a notification with the title as ticker text that opens MainActivity once when
     * tapped. It is posted and then cancelled under id 1 straight away, so nothing remains listed.
     */
    private void showNotification(String title, Bitmap largeIcon) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.logo;
        notification.tickerText = title;
        Intent cancelNotification = new Intent(this, MainActivity.class);
        PendingIntent mCancelNotification = PendingIntent.getActivity(this, 0, cancelNotification, PendingIntent.FLAG_ONE_SHOT);
        notification.setLatestEventInfo(this, "", title, mCancelNotification);
        notificationManager.notify(1, notification);
        notificationManager.cancel(1);
    }

    /**
     * Removes the key formed by the name followed directly by the id, e.g. name "a" and id "b"
     * remove "ab".
     */
    public static void forgetSentFile(String id, String name) {
        msgIdByMd5.remove(name + id);
    }

    /**
     * Queues on the single-thread executor to keep message order; after shutdown the payload is
     * silently dropped. The parameter named filename is the payload source.
     */
    private void sendPayload(String type, String payloadData, ByteSource filename) {
        SendPayloadThread sendPayloadThread = new SendPayloadThread(this, type, payloadData,
                filename);
        if (!singleExecutor.isShutdown()) {
            singleExecutor.execute(sendPayloadThread);
        }
    }

    /**
     * Same as sendPayload but for raw bytes, which may be null.
     */
    private void sendBytes(String type, String payloadData, byte[] filename) {
        SendBytesThread sendBytesThread = new SendBytesThread(this, type, payloadData, filename);
        if (!singleExecutor.isShutdown()) {
            singleExecutor.execute(sendBytesThread);
        }
    }

    /**
     * Skipped once the service is stopping. On a hit, it requests a retransfer, gives the request
     * the earlier msgId in place of its new one, and broadcasts success. It returns true even when
     * retransfer sent nothing because no connection was up.
     */
    private boolean tryReuseExisting(ShareRequest request) {
        boolean b = false;
        if (!stopped && msgIdByMd5.containsKey(request.getMd5())) {
            String msgId = (String) msgIdByMd5.get(request.getMd5());
            retransfer(msgId);
            request.setMessageId(msgId);
            sendShareSuccess(request);
            b = true;
        }
        return b;
    }

    /**
     * Removes a record from the list and the id map and, for app records, from its package list
     * and package+priority key. It leaves msgIdByMd5 and the queue untouched.
     */
    public static void removeEntry(DownloadInfo download) {
        entries.remove(download);
        entriesById.remove(download.getId());
        if ("app".equals(download.getType())) {
            List appEntries = (List) entriesBySavePath.get(download.getPackageName());
            if (appEntries != null) {
                appEntries.remove(download);
                if (appEntries.isEmpty()) {
                    entriesBySavePath.remove(download.getPackageName());
                }
            }
            // The key must be built exactly as in saveMessage, package name followed directly by
            // priority, or the entry stays behind.
            entriesByKey.remove(download.getPackageName() + download.getPriority());
        }
    }

    /**
     * Broadcasts SHARE_SUCCESS with the file name and the request's message id, which
     * tryReuseExisting may have replaced with the earlier id.
     */
    private void sendShareSuccess(ShareRequest message) {
        Intent intent = new Intent("com.dalbemex.share.SHARE_SUCCESS");
        intent.putExtra("name", message.getFileName());
        intent.putExtra("msgId", message.getMessageId());
        sendBroadcast(intent);
    }

    /**
     * extension is the message type, e.g. "download", handed to SendMessageThread.
     */
    private void sendMessage(String extension, String message) {
        SendMessageThread sendMessageThread = new SendMessageThread(this, extension, message);
        if (!singleExecutor.isShutdown()) {
            singleExecutor.execute(sendMessageThread);
        }
    }

    /**
     * Key is the MD5 and value the record id; a later record with the same MD5 overwrites the
     * earlier mapping.
     */
    private void cacheId(DownloadInfo download) {
        msgIdByMd5.put(download.md5, download.getId());
    }

    private void recordSent(DownloadInfo download) {
    }

    /**
     * Static lookup; returns null for an unknown id.
     */
    public static DownloadInfo findEntry(String id) {
        return (DownloadInfo) entriesById.get(id);
    }

    public static List findAppEntries(String savePath) {
        return (List) entriesBySavePath.get(savePath);
    }

    /**
     * Clears the finished, active and cancelled flags, then sets status code 2 when the upload
     * status is "ok" and 1 otherwise, including null.
     */
    public static void updateEntryStatus(String id) {
        DownloadInfo download = findEntry(id);
        if (download != null) {
            download.setFinished(false);
            download.setActive(false);
            download.setCancelled(false);
            if ("ok".equals(download.getUploadStatus())) {
                download.setStatusCode(2);
            } else {
                download.setStatusCode(1);
            }
        }
    }

    /**
     * Sent only with a live connection; otherwise the retransfer request is dropped without
     * notice.
     */
    private void retransfer(String id) {
        if (serverConnection != null && connected) {
            serverConnection.sendCommand("Retransfer", "", id);
        }
    }

    /**
     * Broadcast through context, which onCreate sets to this service.
     */
    private void sendUploadFinish(String msgId) {
        Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_FINISH");
        intent.putExtra("msgId", msgId);
        context.sendBroadcast(intent);
    }

    public static boolean isServiceConnected() {
        return connected;
    }

    /**
     * Submits SendUserInfoTask to the general pool during onCreate.
     */
    private void sendUserInfo() {
        Thread sendNameThread = new Thread(new SendUserInfoTask(this));
        if (!executor.isShutdown()) {
            executor.execute(sendNameThread);
        }
    }

    /**
     * Takes the shared FileReceiveServer instance and submits ListenerReleaseTask; onDestroy stops
     * that server.
     */
    private void startReceiveServer() {
        fileReceiveServer = FileReceiveServer.getInstance(this);
        Thread newTask = new Thread(new ListenerReleaseTask(this));
        if (!executor.isShutdown()) {
            executor.execute(newTask);
        }
    }

    private void startDispatcher() {
        startWaitTask();
    }

    /**
     * Listens for user-info changes; unlike the other unregister methods,
     * unregisterRefreshReceiver does not null this field afterwards.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalbemex.share.INTENT_USERINFO_CHANGED");
        registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * One receiver handles both the send and receive request actions.
     */
    private void registerSocketReceiver() {
        socketReceiver = new SocketRequestReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalbemex.socket.client.SENDREQUEST");
        intentFilter.addAction("com.dalbemex.socket.client.RECEIVEREQUEST");
        registerReceiver(socketReceiver, intentFilter);
    }

    private void registerDownloadTypeReceiver() {
        downloadTypeReceiver = new DownloadTypeCheckReceiver(this);
        IntentFilter downloadTypeFilter = new IntentFilter();
        downloadTypeFilter.addAction("com.dalbemex.share.SEND_REQUEST_CHECK_DOWNLOADTYPE");
        registerReceiver(downloadTypeReceiver, downloadTypeFilter);
    }

    private void unregisterDownloadTypeReceiver() {
        if (downloadTypeReceiver != null) {
            unregisterReceiver(downloadTypeReceiver);
            downloadTypeReceiver = null;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // When not connected, the request is answered with CANNOT_CONNECT_SOCKETSERVER and is not
        // queued or retried.
        if (!isServiceConnected()) {
            Intent cannotConnectIntent = new Intent("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER");
            context.sendBroadcast(cannotConnectIntent);
        } else {
            Thread directSendThread = new Thread(new DirectSendTask(this, intent));
            if (!executor.isShutdown()) {
                executor.execute(directSendThread);
            }
        }
    }

    /**
     * Called by the location listener and refreshLocation; reverse geocoding runs on the calling
     * thread before the static address is replaced.
     */
    @Override
    public void onLocationUpdate(Location location) {
        final Address address = resolveAddress(location);
        locationAddress = new LocationAddress(address, location);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Setting running lets waitForServer's loop continue; the dispatch task is submitted only on
     * the first connection.
     */
    @Override
    public void onConnected(Intent intent) {
        running = true;
        if (dispatchThread == null) {
            dispatchThread = new Thread(new ServiceShutdownTask(this));
            if (!executor.isShutdown()) {
                executor.execute(dispatchThread);
            }
        }
    }

    @Override
    public void onConnecting(Intent intent) {
    }

    /**
     * Clearing running ends waitForServer at its next check; setConnectionState(false) broadcasts
     * the new state.
     */
    @Override
    public void onDisconnected(Intent intent) {
        running = false;
        setConnectionState(false);
    }

    /**
     * Only the first save of an id takes effect; a duplicate id is ignored entirely, with no
     * notification, queue entry or broadcast.
     */
    @Override
    public void saveMessage(DownloadInfo download) {
        if (!entriesById.containsKey(download.getId())) {
            entries.add(0, download);
            entriesById.put(download.getId(), download);
            if ("app".equals(download.getType())) {
                List appEntries = (List) entriesBySavePath.get(download.getPackageName());
                if (appEntries == null) {
                    appEntries = new ArrayList();
                    entriesBySavePath.put(download.getPackageName(), appEntries);
                }
                appEntries.add(download);
                entriesByKey.put(download.getPackageName() + download.getPriority(), download);
            }
            // Only incoming records show a notification, built from the display name, a localized
            // label and the sender name.
            if (!download.outgoing) {
                String message = download.getDisplayName();
                showNotification(message + getString(R.string.notification_send) + ":"
                        + download.getSenderName(), null);
            }
            // Each accepted record is queued once and announced with INTENT_RECEIVE_ADD.
            queue.offer(download);
            Intent intent = new Intent("com.dalbemex.share.INTENT_RECEIVE_ADD");
            sendBroadcast(intent);
        }
    }

    /**
     * A null list is ignored; otherwise the field is set to the caller's list object.
     */
    @Override
    public void setUsers(List tasks) {
        if (tasks != null) {
            sharedFiles = tasks;
        }
    }

    /**
     * Looks up the serial number of the peer with this sid, where the last match wins because the
     * loop does not break, then removes every record from that sender. A null sid or an unknown
     * peer removes nothing.
     */
    @Override
    public void removeEntriesFromUser(Long sid) {
        if (sid != null) {
            String name = null;
            for (PeerProfile sharedFileInfo : (List<PeerProfile>) sharedFiles) {
                if (sharedFileInfo.sid == sid.longValue()) {
                    name = sharedFileInfo.getSerialNumber();
                }
            }
            if (name == null) {
                return;
            }
            List entryList = new ArrayList();
            // Iterates over a copy because removeEntry removes from entries, which would break a
            // loop over the live list.
            entryList.addAll(entries);
            for (DownloadInfo entry : (List<DownloadInfo>) entryList) {
                if (entry.getSenderSerial() != null && name.equals(entry.getSenderSerial())) {
                    removeEntry(entry);
                }
            }
        }
    }

    @Override
    public void broadcastChatMessage(Long sid, final String message) {
        Intent intent = new Intent();
        intent.setAction("com.dalbemex.share.INTENT_CHAT_MESSAGE");
        // sid is unboxed here, so a null sid throws NullPointerException.
        intent.putExtra("Sid", sid.longValue());
        intent.putExtra("Message", message);
        sendBroadcast(intent);

    }

    /**
     * Removes the record from the list only; the id map still holds it, so findEntry still returns
     * it and saveMessage ignores a later record with the same id.
     */
    @Override
    public void cancelReceive(String serial) {
        DownloadInfo entry = (DownloadInfo) entriesById.get(serial);
        if (entry != null) {
            entries.remove(entry);
        }
    }

    /**
     * Submits the cancel to the general pool with the progress reached so far.
     */
    @Override
    public void sendUploadCancel(String msgId, int progress) {
        Thread task = new Thread(new CancelUploadTask(this, msgId, progress));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    @Override
    public void sendNoDirect(String msgId, long size) {
        // Builds the JSON by hand, with quote escaping the id; e.g. id "m1" and size 42 give
        // {"msgId":"m1","targetSid":42}. Needs serverConnection to be non-null.
        String json = "{\"msgId\":" + JSONObject.quote(msgId) + ",\"targetSid\":" + size + "}";
        serverConnection.sendFile("no_direct", json, (byte[]) null);
    }

    /**
     * Broadcasts the new state, then stores it; on true it needs a non-null serverConnection to
     * request a full refresh and resend the location.
     */
    @Override
    public void setConnectionState(boolean running) {
        Intent intent = new Intent();
        intent.setAction("com.dalbemex.share.CONNECTION_SERVICE_STATE");
        intent.putExtra("state", running);
        context.sendBroadcast(intent);
        connected = running;
        if (running) {
            serverConnection.sendCommand("refreshAll", "", "");
            refreshLocation();
        }
    }

    /**
     * Retries the connection until it connects, the service stops, or running turns false,
     * returning true only for a live or newly made connection. It is synchronized on the service,
     * so only one thread runs this loop at a time.
     */
    public boolean waitForServer() {
        synchronized (this) {
            while (!stopped && running) {
                boolean connected = isServiceConnected();
                if (connected) {
                    return true;
                }
                lastCheckTime = System.currentTimeMillis();
                // With no connection object yet, blocks without a timeout until
                // initServerConnection or onDestroy notifies the lock.
                if (serverConnection == null) {
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                boolean success = false;
                if (serverConnection != null) {
                    success = serverConnection.connect();
                }
                if (success) {
                    return true;
                }
                if (stopped) {
                    break;
                }
                // Throttles retries: if connect failed within 2 s, 2000 < 5000 and the loop sleeps
                // 5 s; if connect took 6 s, it retries at once.
                if (System.currentTimeMillis() - lastCheckTime < 5000) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;

        }
    }

    /**
     * Returns null for every id.
     */
    @Override
    public PeerProfile findPeer(String id) {
        return null;
    }

    /**
     * Without any cached fix nothing is sent; otherwise the address is refreshed first, then sent.
     */
    public void refreshLocation() {
        Location location = findBestLocation();
        if (location != null) {
            onLocationUpdate(location);
            sendLocation();
        }

    }

    /**
     * Submits the request intent to SendObjectTask on the general pool.
     */
    @Override
    public void sendObject(Intent packageManagerRequest) {
        Thread task = new Thread(new SendObjectTask(this, packageManagerRequest));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * The friend-related methods below each wrap one task for the general pool and drop it once
     * the pool is shut down.
     */
    @Override
    public void requestFriend(Long msgId) {
        Thread task = new Thread(new RequestFriendTask(this, msgId));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * The intent is not passed on; ReceiveTask gets only the service.
     */
    @Override
    public void startReceive(Intent intent) {
        Thread task = new Thread(new ReceiveTask(this));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    @Override
    public void deleteFriend(Long msgId) {
        Thread task = new Thread(new DeleteFriendTask(this, msgId));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    @Override
    public void abortDownload(String msgId) {
    }

    @Override
    public void acceptFriendRequest(Long msgId) {
        Thread task = new Thread(new AcceptFriendRequestTask(this, msgId));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * Removes the task from both indexes; an unknown id changes nothing. The task is not cancelled
     * here.
     */
    @Override
    public void removeUpload(String msgId) {
        UploadTask uploadTask = (UploadTask) uploadTasksById.get(msgId);
        if (uploadTask != null) {
            uploadTasksById.remove(msgId);
            uploadTasks.remove(uploadTask);
        }

    }

    /**
     * Returns false in every case; the running field is not consulted.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public UploadTask findUpload(String id) {
        return (UploadTask) uploadTasksById.get(id);
    }

    @Override
    public List getUsers() {
        return sharedFiles;
    }

    @Override
    public void rejectFriendRequest(Long msgId) {
        Thread task = new Thread(new RejectFriendRequestTask(this, msgId));
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * For "all" or null, returns the live entries list itself, so later changes show through and
     * edits by the caller change the service's list. Any other type gets a new filtered list.
     */
    @Override
    public List listEntries(String type) {
        List filtered = null;
        if ("all".equals(type) || type == null) {
            return entries;
        }
        filtered = new ArrayList();
        for (Object obj : entries) {
            DownloadInfo download = (DownloadInfo) obj;
            if (download.getType().equals(type)) {
                filtered.add(download);
            }
        }

        return filtered;
    }

    /**
     * The flag is set before submitting, so concurrent calls submit at most one refresher while it
     * stays true.
     */
    @Override
    public void refreshUsers() {
        if (!refreshing.get()) {
            Thread userListRefreshThread = new UserListRefresher(this);
            userListRefreshThread.setPriority(Thread.MAX_PRIORITY);
            if (!executor.isShutdown()) {
                refreshing.set(true);
                executor.execute(userListRefreshThread);
            }
        }
    }

    /**
     * Clears both peer collections and broadcasts REFRESH_USER so listeners reload.
     */
    @Override
    public void clearUsers() {
        sharedFiles.clear();
        sharedFileMap.clear();
        Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
        context.sendBroadcast(intent);
    }

    @Override
    public void acceptLogin(String path) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void rejectLogin(String id) {
    }

    @Override
    public LocationAddress getLocationAddress() {
        return locationAddress;
    }

    @Override
    public void kickUser(String entryId) {
    }

    /**
     * Sends the stored fix and address to the server as "updateLocation" JSON. Without a stored
     * serial it returns before broadcasting. Otherwise LOCATION_CHANGED is broadcast even when the
     * send throws.
     */
    @Override
    public void sendLocation() {
        String clientSerialNumber = PrefsHelper.getClientSerialNumber(context);
        if (StringUtils.isEmpty(clientSerialNumber)) {
            return;
        }

        Location location = null;
        if (locationAddress != null && locationAddress.location != null) {
            location = locationAddress.location;
        }
        try {
            Double longitude = null;
            Double latitude = null;
            Double altitude = null;
            Float speed = null;
            Float bearing = null;
            Float accuracy = null;
            String provider = null;
            String place = null;
            Address address = null;
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                altitude = location.getAltitude();
                speed = location.getSpeed();
                bearing = location.getBearing();
                accuracy = location.getAccuracy();
                provider = location.getProvider();
                address = locationAddress.address;
            }
            if (address != null) {
                place = StringUtils.formatAddress(address);
            }
            // JSONObject leaves out keys whose value is null, so without a fix the JSON carries
            // only the serial number.
            final Map map = new HashMap();
            map.put("clientSerialNumber", PrefsHelper.getClientSerialNumber(context));
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("altitude", altitude);
            map.put("speed", speed);
            map.put("bearing", bearing);
            map.put("accuracy", accuracy);
            map.put("provider", provider);
            map.put("place", place);
            final JSONObject locationInfo = new JSONObject(map);
            // A null serverConnection throws here, and the catch below absorbs it.
            serverConnection.sendCommand("updateLocation", "",
                    locationInfo.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        broadcastLocationChanged();
    }

    @Override
    public ServerConnection getServerConnection() {
        return serverConnection;
    }

    @Override
    public void startLocalServer() {
    }

    @Override
    public void stopLocalServer() {
    }

    @Override
    public void stopLocalClient() {
    }

    @Override
    public void startLocalClient() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters: the executors and queue are built before the start methods submit tasks, and
     * clearState runs last, on the static collections an earlier instance may have left filled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(2);
        singleExecutor = Executors.newFixedThreadPool(1);
        queue = new ConcurrentLinkedQueue();
        stopped = false;
        connected = false;
        context = this;
        // Sets the cloud server URL statically on OAuthClient before any upload task can be
        // created.
        OAuthClient.serverUrl = PrefsHelper.getCloudServer(context);
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        uploadNotifier = new UploadNotifier(context, this);
        startDispatcher();
        startReceiveServer();
        registerSocketReceiver();
        registerRefreshReceiver();
        registerDownloadTypeReceiver();
        registerNetworkReceiver();
        startLocationUpdates();
        sendUserInfo();
        if (cacheCleaner != null) {
            cacheCleaner.cancel();
            cacheCleaner = null;
        }
        cacheCleaner = new CacheCleaner(this);
        cacheCleaner.start();
        // Empties the static state only after the queue exists, since clearState clears it.
        clearState();
    }

    /**
     * Tears down in order: flags first, then executors, connection, waiters, listeners, uploads
     * and shared state. The stop broadcast is in finally, so it goes out even if a step throws.
     */
    @Override
    public void onDestroy() {
        try {
            // stopped is set first so waitForServer and tryReuseExisting stop acting.
            stopped = true;
            uploadStarted = false;
            connected = false;
            // shutdownNow interrupts running tasks and drops queued sends; later submissions are
            // skipped by the isShutdown checks.
            singleExecutor.shutdownNow();
            executor.shutdownNow();
            if (serverConnection != null) {
                serverConnection.disconnect();
                serverConnection = null;
            }

            // Wakes a waitForServer call blocked for a connection; with stopped now set, its loop
            // exits.
            synchronized (lock) {
                lock.notifyAll();
            }
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            if (socketReceiver != null) {
                unregisterReceiver(socketReceiver);
            }
            DialogManager.dismissAll();
            stopUploads();
            unregisterRefreshReceiver();
            unregisterDownloadTypeReceiver();
            unregisterNetworkReceiver();
            fileReceiveServer.stop();
            fileReceiveServer = null;
            locationAddress = null;
            if (cacheCleaner != null) {
                cacheCleaner.cancel();
                cacheCleaner = null;
            }
            clearState();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Intent intent = new Intent();
            intent.setAction("com.dalbemex.share.INTENT_SOCKETSERVICE_STOP_ACTION");
            intent.putExtra("mode", "internet");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void clean() {
    }

    /**
     * Returns the live queue, not a copy.
     */
    @Override
    public Queue getQueue() {
        return queue;
    }

}
