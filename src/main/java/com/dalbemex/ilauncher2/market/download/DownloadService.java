/*
 * Android service coordinating received downloads through static shared state: a queue of pending
 * msgIds, a set of active ids and a map from msgId to DownloadWorker. TaskReceiver turns
 * broadcasts into ServiceCallback calls that enqueue, cancel or retire ids; DownloadQueueThread
 * drains the queue; workers report back through DownloadListener, which removes the task and frees
 * its slot. Each change to the queue or active set notifies the shared lock so the queue thread
 * re-checks its wait conditions. onCreate sets the context, handler and download directory before
 * starting the queue thread, which reads them.
 */
package com.dalbemex.ilauncher2.market.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.kuaipan.oauth.OAuthCredentials;
import com.dalbemex.kuaipan.upload.OAuthClient;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.mode.ShareMode;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.util.FolderPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadService extends Service implements ServiceCallback,DownloadListener{

	private final static String TAG=DownloadService.class.getSimpleName();
	//一个任务的映射MAP
	public static Map tasks=Collections.synchronizedMap(new HashMap<String, DownloadWorker>());
	//被发送端取消的任务信息列表
	public static List doneTasks=new ArrayList<DownloadInfo>();
	//执行任务ID的列表
	private static Set activeIds=Collections.synchronizedSet(new  HashSet<String>());
	//待执行的任务ID队列
	static LinkedBlockingQueue queue=new LinkedBlockingQueue<String>();
	private IBinder binder = new ServiceBinder(this);
	boolean destroyed = false;
	/**
	 * Shared monitor for every wait and notify between this service and DownloadQueueThread.
	 */
	final static Object lock = new Object();
	Context context;
	DownloadHandler handler;
	OAuthCredentials downloader;
	String downloadDir;
	private TaskReceiver receiver;
	/**
	 * 标记队列运行线程
	 */
	private Thread queueThread=new DownloadQueueThread(this);

	public static void putTask(DownloadWorker download){
		tasks.put(download.getMessage().getMsgId(), download);
	}
	
	/**
	 * The starter runs on its own thread; a null worker is ignored here, unlike runTask.
	 */
	void startTask(DownloadWorker download){
		if(download!=null){
			new Thread(new DownloadStarter(this, download)).start();
		}
	}
	void runTask(DownloadWorker download){
		new Thread(download).start();
	}
	
	/***
	 * 任务下载队列添加
	 * @param msgId
	 */
    public static void enqueue(String msgId){
    	// Removing the id first keeps a re-queued id from holding an active slot while it waits;
    	// notifyAll wakes the queue thread whether it waits for a slot or for work.
    	activeIds.remove(msgId);
    	queue.add(msgId);
    	synchronized (lock) {
			lock.notifyAll();
		}
    }
    /**
     * 清理下载任务
     */
	private void clearQueues() {
        queue.clear();
        if(activeIds!=null)
        activeIds.clear();
     }

    private void startCacheCleanup() {
    	/**
    	 * 启动缓存清理
    	 */
    	new Thread(new CacheCleaner(this)).start();
    }
	/**
	 * Frees the id's slot and wakes the queue thread; an id that isn't active just causes a
	 * notify.
	 */
	public static synchronized void releaseId(String msgId){
		activeIds.remove(msgId);
    	synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * 注册接收器
	 * 1 . 开始下载任务
	 * 2 . 取消任务
	 * 3 . 发送端完成任务
	 * 4 . 发送端取消任务
	 */
	private void registerTaskReceiver(){
		receiver=new TaskReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dalbemex.share.DOWNLOAD_TASK_START");
		filter.addAction("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
		filter.addAction("com.dalbemex.share.UPLOAD_COMPLETE_BY_SENDER");
		filter.addAction("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER");
		registerReceiver(receiver, filter);
	}
	/**
	 * Used on finish, failure and cancel, so the worker entry and its slot always go together.
	 */
	public static void removeTask(String msgId){
		tasks.remove(msgId);
		releaseId(msgId);
	}
	private DownloadWorker findTask(String msgId){
		return (DownloadWorker) tasks.get(msgId);
	}
	public synchronized int getActiveCount(){
		return activeIds.size();
	}
	@Override
	public void onEntry(DownloadInfo info) {
		// Direct sends are not queued here.
		if(!"direct".equals(info.getSendType()))
			enqueue(info.getMsgId());
	}
	
	@Override
	public void onStatus(String status) {
    	// The parameter carries the msgId from the cancel broadcast. Cancelling deletes the
    	// worker's temp file, and the id's task entry and slot are cleared even when no worker
    	// exists.
    	DownloadWorker download=findTask(status);
		if(download!=null){
	    	download.cancel();
	        EventReporter.reportMusicTransfer(this, download.getMessage(), ShareMode.QUICKMODE);
		}
		removeTask(status);
    	releaseId(status);
	}

	@Override
	public void onProgress(String msgId, int process) {
		// Sender-cancel path, with process taken from the broadcast's code extra; doneTasks is
		// cleared first, so after this call it holds at most the item just cancelled.
		clearDoneTasks();
		DownloadWorker download=findTask(msgId);
		if(download!=null){
			download.cancel();
			removeTask(download.getMessage().getMsgId());
			doneTasks.add(download.getMessage());
			DownloadInfo item=(DownloadInfo) download.getMessage();
			item.updateProgress(process);
		}
		releaseId(msgId);
	}

	@Override
	public void onResult(String msgId, String downloadName) {
		DownloadInfo info = SocketServiceFacade.findEntry(msgId);
		// Re-queues only entries still active and neither cancelled nor finished;
		// DownloadWorker.complete marks items cancelled, so finished downloads are not restarted
		// here.
		if(info!=null&&info.isActive()&&!info.isCancelled()&&!info.isFinished()){
			enqueue(msgId);
		}
	}

	public void clearDoneTasks() {
		doneTasks.clear();
	}

	@Override
	public void onFinished(String msgId) {
		removeTask(msgId);
	}

	@Override
	public void onFailed(String msgId) {
		removeTask(msgId);
	}

	/**
	 * Called by the queue thread right after it starts an item, which raises the count it waits
	 * on.
	 */
	public synchronized void markActive(String msgId) {
		activeIds.add(msgId);
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		// Sets the cloud server address from preferences before any download can use OAuthClient.
		OAuthClient.serverUrl = PrefsHelper.getCloudServer(context);
		handler = new DownloadHandler(context);
		destroyed = false;
		registerTaskReceiver();
		downloader = new OAuthCredentials();
		downloadDir = FolderPaths.tmpDir(context);
		File file = new File(downloadDir);
		// The temp directory must exist before workers and DownloadStarter write .tmp files into
		// it.
		if(!file.exists()){
			file.mkdirs();
		}
		queueThread.start();
		startCacheCleanup();
		clearQueues();
	}

	@Override
	public void onDestroy() {
		// destroyed is set before the interrupt so that the woken queue thread exits its loop
		// instead of waiting again.
		destroyed = true;
		unregisterReceiver(receiver);
		tasks.clear();
		doneTasks.clear();
		startCacheCleanup();
		clearQueues();
		if(queueThread!=null)
		{
			try
			{
				queueThread.interrupt();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
