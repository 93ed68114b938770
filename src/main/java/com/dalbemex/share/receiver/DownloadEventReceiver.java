/*
 * Routes five download broadcasts (start, progress, finish, cancel and error) to the matching
 * DownloadListener method, passing the intent through unchanged. Any other action is ignored.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadEventReceiver extends BroadcastReceiver {
    private Context context;
    private DownloadListener listener;


    public DownloadEventReceiver(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Each test puts the constant first, so a null action matches nothing and no callback
        // runs. At most one callback fires per broadcast.
        if ( "com.dalbemex.socket.BROADCAST_DOWNLOAD_START".equals(action) ) {
        	this.listener.onDownloadStart(intent);
        } else if ( "com.dalbemex.socket.BROADCAST_DOWNLOADING".equals(action) ) {
        	this.listener.onDownloading(intent);
        } else if ( "com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH".equals(action) ) {
        	this.listener.onDownloadFinish(intent);
        } else if ( "com.dalbemex.socket.BROADCAST_DOWNLOAD_CANCEL".equals(action) ) {
        	this.listener.onDownloadCancel(intent);
        } else if ("com.dalbemex.socket.BROADCAST_DOWNLOAD_ERROR".equals(action)){
        	this.listener.onDownloadError(intent);
        }
    }
}
