/*
 * Bound service that, while alive, listens for download task start and cancel broadcasts through a
 * TaskReceiver and hands clients a DownloadBinder; its ServiceCallback methods do nothing.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;
import com.dalbemex.ilauncher2.market.download.TaskReceiver;

public class LocalModeDownloadService extends Service implements ServiceCallback {
    private DownloadBinder binder;
    private TaskReceiver downloadReceiver;
    
    /**
     * Guarded so destroy does not fail if the receiver was never created.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            this.unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onEntry(DownloadInfo info) {
    }

    @Override
    public void onStatus(String status) {
    }

    @Override
    public void onProgress(String msgId, int progress) {
    }

    @Override
    public void onResult(String msgId, String result) {
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Null until onCreate has built the binder.
        return binder;
    }

    /**
     * Both actions go to the same receiver, and onDestroy must unregister it to release the
     * registration.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new TaskReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalbemex.share.DOWNLOAD_TASK_START");
        filter.addAction("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
        this.registerReceiver(downloadReceiver, filter);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder(this);
        registerDownloadReceiver();
    }
    
    @Override
    public void onDestroy() {
        // Done first, so no task broadcast reaches the receiver during teardown.
        unregisterDownloadReceiver();
        
        super.onDestroy();
        stopSelf();
    }

}
