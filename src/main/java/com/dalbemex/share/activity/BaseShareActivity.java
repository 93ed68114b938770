/*
 * Base activity for the sharing screens. In onCreate it registers broadcast receivers for receive,
 * download, socket, share, package, delete, upload and history events, then starts and binds
 * UserService; onDestroy undoes each of these in the same order. Most receiver callbacks forward
 * to the lazily built history view from getShareView, and upload cancel or error events also go to
 * userService when it is bound. Three ServiceConnection objects fill transferService, userService
 * and controlService as their services bind. Subclasses supply the two views and may override the
 * bound and disconnected hooks.
 */
package com.dalbemex.share.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.receiver.ShareEventReceiver;
import com.dalbemex.receiver.UploadTaskListener;
import com.dalbemex.receiver.UploadTaskReceiver;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.PacketListener;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.dankesharehotspot.service.UserService;
import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.receiver.ConnectionEventListener;
import com.dalbemex.share.receiver.DeleteFileReceiver;
import com.dalbemex.share.receiver.DownloadEventReceiver;
import com.dalbemex.share.receiver.DownloadListener;
import com.dalbemex.share.receiver.FileDeleteListener;
import com.dalbemex.share.receiver.HistoryListener;
import com.dalbemex.share.receiver.HistoryRefreshReceiver;
import com.dalbemex.share.receiver.NetworkStateListener;
import com.dalbemex.share.receiver.ServiceEventListener;
import com.dalbemex.share.receiver.ServiceHub;
import com.dalbemex.share.receiver.ShareSuccessListener;
import com.dalbemex.share.receiver.ShareSuccessReceiver;
import com.dalbemex.share.receiver.SocketConnectListener;
import com.dalbemex.share.receiver.SocketConnectReceiver;
import com.dalbemex.share.view.ContentListLayout;
import com.dalbemex.share.view.HistoryListLayout;

public abstract class BaseShareActivity extends android.support.v4.app.FragmentActivity
		implements UploadTaskListener, SocketConnectListener, NetworkStateListener, FileDeleteListener, ServiceEventListener, HistoryListener, ConnectionEventListener, ShareSuccessListener, DownloadListener {
	
    private static final String tag = BaseShareActivity.class.getSimpleName();
    
    /**
     * Set by TransferServiceConnection when UserService binds, and cleared when that service
     * disconnects.
     */
    PacketListener transferService;
    /**
     * Set by UserServiceConnection when the service started by startTransferService binds.
     */
    ServiceHost userService;
    /**
     * Set and cleared by ControlServiceConnection around the service started by
     * startControlService.
     */
    ServiceCallback controlService;
     
    private ShareEventReceiver receiveReceiver;
    private DownloadEventReceiver downloadReceiver;
    private SocketConnectReceiver socketReceiver;
    private ShareSuccessReceiver shareReceiver;
    private HistoryListLayout shareView;
    private HistoryRefreshReceiver historyReceiver;
    private ServiceHub packageReceiver;
    private DeleteFileReceiver deleteReceiver;
    private UploadTaskReceiver uploadReceiver;

    /**
     * Null until startControlService creates it, which lets stopControlService skip unbinding when
     * that service was never started.
     */
    private ServiceConnection controlServiceConnection = null;
    /**
     * The connections pair with the services crosswise: transferServiceConnection binds
     * UserService in startUserService, and userServiceConnection binds the socket service class in
     * startTransferService.
     */
    private ServiceConnection userServiceConnection =  new UserServiceConnection(this);
    private ServiceConnection transferServiceConnection =  new TransferServiceConnection(this);
    
	/**
	 * getShareView calls this only while shareView is null and keeps the result.
	 */
	public abstract HistoryListLayout createShareView();
	/**
	 * Unlike createShareView, its result is not cached; onStartRequest calls it every time.
	 */
	public abstract ContentListLayout createListView();
	
	/**
	 * Each unregister helper clears its field after unregistering, so a repeated call does nothing
	 * instead of unregistering twice, which would throw.
	 */
	private void unregisterUploadReceiver() {
	    if (this.uploadReceiver != null) {
	        unregisterReceiver(this.uploadReceiver);
	        this.uploadReceiver = null;
	    }
	}

	private void registerHistoryReceiver() {
        this.historyReceiver = new HistoryRefreshReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.share.REFRESH_HISTORY");
        registerReceiver(this.historyReceiver, localIntentFilter);
    }

    private void unregisterHistoryReceiver() {
        if (this.historyReceiver != null) {
            unregisterReceiver(this.historyReceiver);
            this.historyReceiver = null;
        }
    }
    
    private void setupHook() {
    }
    
    private void teardownHook() {
        
    }
	
    /**
     * Registers the listener for receive add and update events and for the sender's cancel and
     * completion notices; onDestroy removes it through unregisterReceiveReceiver.
     */
    private void registerReceiveReceiver() {
        this.receiveReceiver = new ShareEventReceiver(this, this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.share.INTENT_RECEIVE_ADD");
        localIntentFilter.addAction("com.dalbemex.share.INTENT_RECEIVE_UPDATE");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER");
        localIntentFilter.addAction("com.dalbemex.share.RECEIVE_COMPLETE");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_COMPLETE_BY_SENDER");
        registerReceiver(this.receiveReceiver, localIntentFilter);
    }

    private void unregisterReceiveReceiver() {
        if (this.receiveReceiver != null) {
            unregisterReceiver(this.receiveReceiver);
            this.receiveReceiver = null;
        }
    }

	private void registerDownloadReceiver() {
        this.downloadReceiver = new DownloadEventReceiver(this, this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.socket.BROADCAST_DOWNLOAD_START");
        localIntentFilter.addAction("com.dalbemex.socket.BROADCAST_DOWNLOADING");
        localIntentFilter.addAction("com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH");
        localIntentFilter.addAction("com.dalbemex.socket.BROADCAST_DOWNLOAD_CANCEL");
        localIntentFilter.addAction("com.dalbemex.socket.BROADCAST_DOWNLOAD_ERROR");
        registerReceiver(this.downloadReceiver, localIntentFilter);
    }

    private void unregisterDownloadReceiver() {
        if (this.downloadReceiver != null) {
            unregisterReceiver(this.downloadReceiver);
            this.downloadReceiver = null;
        }
    }

	private void registerSocketReceiver() {
        this.socketReceiver = new SocketConnectReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter("com.dalbemex.share.CONNECT_SOCKET_SERVIER_SUCCESS");
        registerReceiver(this.socketReceiver, localIntentFilter);
    }

    private void unregisterSocketReceiver() {
        if (this.socketReceiver != null) {
            unregisterReceiver(this.socketReceiver);
            this.socketReceiver = null;
        }
    }

	private void registerShareReceiver() {
        this.shareReceiver = new ShareSuccessReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.share.ALREADY_SHARED");
        localIntentFilter.addAction("com.dalbemex.share.SHARE_SUCCESS");
        registerReceiver(this.shareReceiver, localIntentFilter);
    }

    private void unregisterShareReceiver() {
        if (this.shareReceiver != null) {
            unregisterReceiver(this.shareReceiver);
            this.shareReceiver = null;
        }
    }

	private void registerPackageReceiver() {
        this.packageReceiver = new ServiceHub(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would not
        // match them.
        localIntentFilter.addDataScheme("package");
        registerReceiver(this.packageReceiver, localIntentFilter);
    }

    private void unregisterPackageReceiver() {
        if (this.packageReceiver != null) {
            unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
        }
    }

	private void registerDeleteReceiver() {
        this.deleteReceiver = new DeleteFileReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.share.DELETE_RECEIVEDFILE_OK");
        registerReceiver(this.deleteReceiver, localIntentFilter);
    }

	/**
	 * Counterpart of registerDeleteReceiver: it unregisters deleteReceiver and clears the field.
	 */
	private void refreshConnection() {
        if (this.deleteReceiver != null) {
            unregisterReceiver(this.deleteReceiver);
            this.deleteReceiver = null;
        }
    }

    private void registerUploadReceiver() {
        this.uploadReceiver = new UploadTaskReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_TASK_CANCEL");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_TASK_ERROR");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_TASK_FINISH");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_TASK_PROCESS");
        localIntentFilter.addAction("com.dalbemex.share.UPLOAD_TASK_START");
        registerReceiver(this.uploadReceiver, localIntentFilter);
    }

	/**
	 * Unbinds transferServiceConnection, the connection startUserService bound to UserService,
	 * before stopping that service.
	 */
	protected void stopUserService() {
        if (this.transferServiceConnection != null) {
            unbindService(this.transferServiceConnection);
        }
        stopService(new Intent(this, UserService.class));
    }

	/**
	 * Reverses startTransferService: it unbinds userServiceConnection and stops the service class
	 * named by ServiceClassNames.socketService.
	 */
	public void stopTransferService() {
        if (this.userServiceConnection != null) {
            unbindService(this.userServiceConnection);
        }
        
        Class<?> serviceClass = null;
        try {
           serviceClass = Class.forName(ServiceClassNames.socketService);
        } catch (ClassNotFoundException localClassNotFoundException) {
            // ignore
        }
        stopService(new Intent(this, serviceClass));
    }
    
    public void startControlService() {
        // A new connection is created and stored on each call, so stopControlService unbinds only
        // the most recent one.
        this.controlServiceConnection = new ControlServiceConnection(this);
        Class<?> serviceClass = null;
        try {
            serviceClass = Class.forName(ServiceClassNames.downloadService);
        } catch (ClassNotFoundException localClassNotFoundException) {
            // ignore
        }
        Intent localIntent = new Intent(this, serviceClass);
        // A bind with flags 0 does not create the service, so startService runs first to create it
        // and the bind only attaches.
        startService(localIntent);
        bindService(localIntent, this.controlServiceConnection, 0);
    }

    /**
     * Stops the download service by class name whether or not it was started; the unbind is
     * skipped when no connection exists.
     */
    public void stopControlService() {
        if (this.controlServiceConnection != null) {
            unbindService(this.controlServiceConnection);
        }
        Class<?> serviceClass = null;
        try {
           serviceClass = Class.forName(ServiceClassNames.downloadService);
        } catch (ClassNotFoundException localClassNotFoundException) {
            // ignore
        }
        stopService(new Intent(this, serviceClass));
    }

	/**
	 * Creates the view on first use, so the receiver callbacks can use it before a subclass asks
	 * for it.
	 */
	public HistoryListLayout getShareView() {
        if (shareView == null) {
            shareView = createShareView();
        }
        return shareView;
    }
	
	/**
	 * Empty hooks for subclasses, called by UserServiceConnection and TransferServiceConnection
	 * after they store the bound service.
	 */
	protected void onUserServiceBound(ServiceHost userService) {		
	}
	
	protected void onTransferServiceBound(PacketListener transferService) {		
	}
	
	/**
	 * Called on disconnect. TransferServiceConnection clears transferService only after its hook
	 * returns, while UserServiceConnection leaves userService set.
	 */
	protected void onUserServiceDisconnected() {		
	}
	
	protected void onTransferServiceDisconnected() {		
	}

	@Override
	public void onRequestReceived(Intent intent) {
	    getShareView().reloadAndUpdateCount();
	}
	
	@Override
	public void onConnected(Intent intent) {
	    getShareView().reloadFromService();
	}

	
	@Override
	public void onDisconnected(Intent intent) {		
	}
	
	@Override
	public void onConnecting(Intent intent) {		
	}

	@Override
	public void onRequestAccepted(Intent intent) {
	    getShareView().drainPendingItems();
	}

	@Override
	public void onRequestRejected(Intent intent) {
	    // A missing code extra reads as -1; the pair is passed to insertItem unchanged.
	    String msgId = intent.getStringExtra("msgId");
        int code = intent.getIntExtra("code", -1);
        getShareView().insertItem(msgId, code);
	}

	@Override
	public void onUserKicked(Intent intent) {
	    getShareView().notifyChanged();
	}
	
	@Override
	public void onDownloadStart(Intent intent) {
	    getShareView().notifyChanged();
	}

	@Override
	public void onDownloading(Intent intent) {
	    // Progress events, here and in onUploadTaskProcess, use throttledNotify, while start,
	    // finish, error and cancel events use notifyChanged or refreshViews.
	    getShareView().throttledNotify();
	}

	@Override
	public void onDownloadFinish(Intent intent) {
	    getShareView().refreshViews();
	}

	@Override
	public void onDownloadError(Intent intent) {
	    getShareView().notifyChanged();
	}
	
	@Override
	public void onDownloadCancel(Intent intent) {
	    getShareView().notifyChanged();
	}
	
	@Override
	public void onFileDeleted(Intent intent) {
	    getShareView().notifyChanged();
	}
	
	@Override
	public void onStartRequest(Intent intent) {
	    getShareView().notifyChanged();
	    // Only this handler also refreshes the list layout, through a fresh createListView call.
	    createListView().refreshAdapter();
	}
	
	@Override
	public void onStopRequest(Intent intent) {
	    getShareView().notifyChanged();
	}

	@Override
	public void onStateChanged(Intent intent) {
	    getShareView().notifyChanged();
	}
	

	@Override
    public void onShareSuccess(Intent intent){		
	}

    public void onAlreadyShared(Intent intent){		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    registerReceiveReceiver();
        registerDownloadReceiver();
        registerSocketReceiver();
        registerShareReceiver();
        registerPackageReceiver();
        registerDeleteReceiver();
        registerUploadReceiver();
        registerHistoryReceiver();
        setupHook();
        startUserService();
	}
	
	/**
	 * Each step matches one in onCreate and runs in the same order: receivers first, then the
	 * empty teardownHook, then the service stop.
	 */
	@Override
	protected void onDestroy() {
	    unregisterReceiveReceiver();
        unregisterDownloadReceiver();
        unregisterSocketReceiver();
        unregisterShareReceiver();
        unregisterPackageReceiver();
        refreshConnection();
        unregisterUploadReceiver();
        unregisterHistoryReceiver();
        teardownHook();
        stopUserService();
        // Runs after UserService is unbound and stopped, just before super.onDestroy; getShareView
        // builds the view first if none exists yet.
        getShareView().clearItems();
        super.onDestroy();
    }

	protected void startUserService() {
        Intent localIntent = new Intent(this, UserService.class);
        startService(localIntent);
        // Same pattern as startControlService: startService creates UserService, and the flag-0
        // bind only attaches to it.
        bindService(localIntent, this.transferServiceConnection, 0);
    }
	
	/**
	 * Binds the socket service class with userServiceConnection, so userService is filled once
	 * this binding completes; stopTransferService reverses it.
	 */
	public void startTransferService() {
        Class<?> serviceClass = null;
        try {
           serviceClass = Class.forName(ServiceClassNames.socketService);
        } catch (ClassNotFoundException localClassNotFoundException) {
            // ignore
        }
        Intent localIntent = new Intent(this, serviceClass);
        startService(localIntent);
        bindService(localIntent, this.userServiceConnection, 0);
    }

    /**
     * Null until the matching connection has bound, so callers check for null as the upload
     * handlers do.
     */
    public ServiceHost getUserService() {
        return this.userService;
    }

    public PacketListener getTransferService() {
        return this.transferService;
    }

    @Override
    public void onUploadTaskStart(Intent intent) {
        getShareView().notifyChanged();
    }

    /**
     * Forwards to userService only once startTransferService has bound the socket service.
     */
    @Override
    public void onUploadTaskCancel(Intent intent) {
        String msgId = intent.getStringExtra("msgId");
        int code = intent.getIntExtra("code", -1);
        if (userService != null) {
            userService.sendUploadCancel(msgId, code);
        }
    }

    @Override
    public void onUploadTaskError(Intent intent) {
        String msgId = intent.getStringExtra("msgId");
        int code = intent.getIntExtra("code", -1);
        if (userService != null) {
            userService.sendUploadCancel(msgId, code);
        }
        // When the share view holds a record for msgId, the entry is filtered out of the history
        // and a toast shows its display name; with no record, only the cancel above happens.
        DownloadInfo localRecord = getShareView().getRecord(msgId);
        if (localRecord != null) {
        	getShareView().filterHistory(msgId);
            Toast.makeText(this, localRecord.getDisplayName() + " " + getString(R.string.upload_error), 0).show();
        }
    }

    @Override
    public void onUploadTaskFinish(Intent intent) {
        getShareView().notifyChanged();
    }

    @Override
    public void onUploadTaskProcess(Intent intent) {
        getShareView().throttledNotify();
    }

    @Override
    public void onHistoryRefresh(Intent intent) {
        // No reload happens while getStartLoad returns true, and the broadcast is then dropped
        // rather than queued.
        if (!getShareView().getStartLoad()) {
            getShareView().reloadFromService();
        }
    }

	


}
