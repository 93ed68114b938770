package com.dalbemex.dankesharehotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.model.SharedFileInfo;
import com.dalbemex.mina.client.service.LocationAddress;
import com.dalbemex.xmpp.ServerConnection;
import com.dalbemex.kuaipan.upload.UploadTask;

import java.util.List;
import java.util.Queue;

/**
 * Operations a bound transfer service exposes to its clients, reached through
 * ServiceBinder.getService(). Some task calls are keyed by a Long id and others by file path. The
 * List and Queue types are raw, so callers must cast their elements.
 */
public interface ServiceHost {

    void handleIntent(Intent intent);

    void onLocationUpdate(Location location);

    void saveMessage(DownloadInfo entry);

    void cancelTask(Long id);

    void updateTask(Long id, String receiver);

    void showToast(String message);

    void notifyProgress(String filePath, int progress);

    void notifySize(String filePath, long size);

    void saveList(List tasks);

    void setRunning(boolean running);

    SharedFileInfo findTransfer(String filePath);

    void startIntent(Intent intent);

    void removeTask(Long id);

    boolean isConnected();

    void dispatchIntent(Intent intent);

    void pauseTask(Long id);

    void removeFile(String localName);

    boolean isRunning();

    void resumeTask(Long id);

    void removeUpload(String id);

    UploadTask findFile(String filePath);

    List getTasks();

    void stopTask(Long id);

    List listFiles(String filePath);

    void refresh();

    void startWork();

    void startTask(String filePath);

    void clearTask(String filePath);

    void cancelDownload(String url);

    void reconnect();

    void pause();

    void resume();

    void stop();

    void release();

    void clean();

    void sendBroadcast(Intent intent);

    PackageManager getPackageManager();

    Context getContext();

    LocationAddress getSocketClient();

    ServerConnection getSession();

    Queue getQueue();
}
