/*
 * Turns status messages posted by DownloadWorker into broadcasts carrying the item's msgId, and
 * adds toasts on cancel and error. The what code selects the event: 0 start, 1 progress, 2 finish,
 * -1 error, -100 cancel. DownloadService creates it in onCreate, so it processes messages on that
 * thread's looper, which is also where the toasts are shown.
 */
package com.dalbemex.ilauncher2.market.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

public class DownloadHandler extends Handler {

    private Context context;
    private static final String TAG = DownloadHandler.class.getSimpleName();
    private static final Object lock = new Object();
    
    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Each case reads the item through task, so senders must put the posting DownloadWorker in
        // obj.
        DownloadWorker task=(DownloadWorker) msg.obj;
    	switch (msg.what) {
        case 0:
        	Intent startIntent=new Intent("com.dalbemex.socket.BROADCAST_DOWNLOAD_START");
        	startIntent.putExtra("msgId", task.getMessage().getMsgId());
            context.sendBroadcast(startIntent);
            break;
        // DownloadWorker.notifyProgress posts what 1 only when none is already pending, so these
        // broadcasts are coalesced rather than sent once per chunk.
        case 1:
            	Intent downloadingIntent=new Intent("com.dalbemex.socket.BROADCAST_DOWNLOADING");
            	downloadingIntent.putExtra("msgId", task.getMessage().getMsgId());
                context.sendBroadcast(downloadingIntent);
            break;
        case -100:
        	Intent cancelIntent=new Intent("com.dalbemex.socket.BROADCAST_DOWNLOAD_CANCEL");
        	cancelIntent.putExtra("msgId", task.getMessage().getMsgId());
            context.sendBroadcast(cancelIntent);
            
            // The toast text is the display name followed directly by the localized cancel string,
            // with no separator added here.
            Toast.makeText(context,task.getMessage().getDisplayName() + context.getString(R.string.download_cancel),Toast.LENGTH_LONG).show();
            break;
        case -1:
        	Intent downloadErrorIntent = new Intent("com.dalbemex.socket.BROADCAST_DOWNLOAD_ERROR");
        	downloadErrorIntent.putExtra("msgId", task.getMessage().getMsgId());
            context.sendBroadcast(downloadErrorIntent);
            Toast.makeText(context,task.getMessage().getDisplayName() + context.getString(R.string.download_error),Toast.LENGTH_LONG).show();
            break;
        // The finish broadcast is always sent; RECEIVE_COMPLETE follows only when the item reports
        // isReceive, and both carry the same msgId.
        case 2:
        	Intent downloadFinishIntent = new Intent("com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH");
        	downloadFinishIntent.putExtra("msgId", task.getMessage().getMsgId());
            context.sendBroadcast(downloadFinishIntent);
            
            if (task.getMessage().isReceive()) {
            	Intent receiveCompleteIntent = new Intent("com.dalbemex.share.RECEIVE_COMPLETE");
            	receiveCompleteIntent.putExtra("msgId", task.getMessage().getMsgId());
                context.sendBroadcast(receiveCompleteIntent);
            }
            
            break;
        }
    }
}
