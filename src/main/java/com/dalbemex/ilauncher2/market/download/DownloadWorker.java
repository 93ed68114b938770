/*
 * Runnable that fetches one item over HTTP GET into a temp file, then moves it into place and
 * post-processes it by type. run creates the directories and calls download, which posts the start
 * event, tries the transfer up to three times and ends in complete or fail. Start, progress,
 * finish and error go to DownloadHandler as what codes 0, 1, 2 and -1, and completion or failure
 * also goes to the DownloadListener. Cancelling, or the item turning inactive, stops the copy
 * loop; DownloadQueueThread also drives addProgress and setContentLength for items started through
 * DownloadStarter.
 */
package com.dalbemex.ilauncher2.market.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;

import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.cloud.GfanMarketClient;
import com.dalbemex.model.AppDownloadInfo;
import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.mina.client.service.VCardContactImporter;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.mode.ShareMode;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.StringUtils;
import com.dalbemex.share.util.TransferTaskFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadWorker implements Runnable{
	private final static String TAG=DownloadWorker.class.getSimpleName();
	//运行状态
	public  boolean running = false;;
	//完成状态
	public boolean finished = false;
	//暂停状态
	public boolean paused = false;
	//任务结束
	public boolean exited = false;
	//删除状态
	public volatile boolean cancelled = false;
	private long contentLength = 0;
	private long downloadedBytes = 0;
	private long lastBytes;
	private Map headers = new HashMap<String, String>();
	private int priority = 5;
	private long lastSpeedTime=0;
	private long lastProgressBytes=0;
	private DownloadListener listener;
	public String tempPath;
	private String saveDir;
	private Context context;
	private DownloadInfo message;
	private Handler handler;
	public DownloadWorker(Context context,DownloadListener listener,DownloadInfo message,Handler handler,String saveDir,int priority){
		this.context=context;
		this.listener=listener;
		this.message=message;
		this.handler=handler;
		this.saveDir=saveDir;
		// Example: saveDir "/t" and file name "a" give "/t/a.tmp"; complete later renames this
		// file into the item's own save directory.
		this.tempPath = this.saveDir + java.io.File.separator+message.getFileName()+".tmp";
		this.priority=priority;
		File tempDir=new File(saveDir);
		if(!tempDir.exists())
			tempDir.mkdirs();
		String fileDir=message.getSaveDir();
		if(StringUtils.isNotEmpty(fileDir)){
			tempDir=new File(fileDir);
			if(!tempDir.exists())
				tempDir.mkdirs();
		}
	}
	private void download() throws IOException{
		FileOutputStream af=null;
		HttpURLConnection con =null;
		InputStream in=null;
		
		if (message.isActive()) {
			// jifeng items are tagged with transfer type "jf" before the start event is reported.
			if(message.getProvider().equals("jifeng")){
				message.transferType = "jf";
			}
			start();
		
		}
		int attempts=0;
		// Each attempt reopens the connection and rewrites the temp file from byte zero (append
		// false), so a partial file is never resumed.
		while(attempts<3){
			if (!this.message.isActive()) {
				return;
			}
			URL u;
			try {
				u = new URL(message.getUrl());
				con = (HttpURLConnection) u.openConnection();
				con.setRequestMethod("GET");
				con.setConnectTimeout(30000);
				con.setRequestProperty("Connection", "Keep-Alive");
				String lengthHeader=con.getHeaderField("Content-Length");
				// A missing Content-Length becomes -1, and then any byte count passes the
				// completeness check below.
				contentLength=lengthHeader!=null?Long.parseLong(lengthHeader):-1;
				setContentLength(contentLength);
				in=con.getInputStream();
				af=new FileOutputStream(tempPath,false);
				byte[] data=new byte[4096];
				int n=-1;
				long downloadSize=0;
				// Cancellation and inactivity are checked between 4096-byte chunks, so a stop
				// takes effect after the current read returns.
				while((n=in.read(data)) != -1 && !cancelled&&this.message.isActive()){
					af.write(data, 0, n);
					downloadSize+=n;
					this.onProgress(downloadSize, contentLength);
				}
				
				// Stopping this way returns without calling fail; the finally block still closes
				// the stream, file and connection.
				if(cancelled||!this.message.isActive()){
					return;
				}
				// 未下载完整时重新连接下载
				if(getDownloadedBytes()>=contentLength){
					finished=true;
					complete();
					return;
				}
				attempts++;
			}catch (Exception e) {
				e.printStackTrace();
				attempts++;
			}finally {
		        DownloadUtil.closeQuietly(in);
		        if (af != null) {
		        	// An IOException from close leaves download, and run converts it into fail.
		        	af.close();
		        	af = null;
		        }
		        DownloadUtil.disconnectQuietly(con);
		    } 
		}
		// After three unsuccessful attempts the item fails, unless it was cancelled meanwhile.
		if(!cancelled)
			fail();
	}
		
	
	public void cancelAndDelete(){
		this.cancelled=true;
		File f=new File(tempPath);
		if(f.exists())
			f.delete();
	}
	/**
	 * Synchronized with setDownloadedBytes so the counter and the item's copy change together.
	 */
	public synchronized  void addProgress(int bytes){
		downloadedBytes += bytes;
		message.setDownloadedBytes(downloadedBytes);
	}
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
		message.setTotalSize(contentLength);
		// The formatted text is stored on the item for display; -1 is passed through unchanged.
		message.totalSizeText = FileHelper.formatSize(contentLength);
	}
	public void onProgress(final long totalRead, final long contentLength) {
		long now=System.currentTimeMillis();
		setDownloadedBytes(totalRead);
		// Updates only when more than 1.5 s and more than 4096 bytes have passed since the last
		// one; speed is bytes since lastBytes times 1000 over elapsed ms, e.g. 300000 bytes in
		// 2000 ms gives 150000 per second.
		if (((now - this.lastSpeedTime) > 1500)
		&& (totalRead - this.lastProgressBytes) > 4096){
			long speed=( totalRead - this.lastBytes)*1000/(now - this.lastSpeedTime);
			message.speedText = new StringBuilder(String.valueOf(FileHelper
					.formatSize(speed))).append("/S").toString();
			lastSpeedTime=now;
			lastBytes=totalRead;
			lastProgressBytes = getDownloadedBytes();
			notifyProgress();
		}
	}
	public void start() {
		this.running=true;
		setDownloadedBytes(0);
		// Status 3 marks the item as downloading before what 0 is posted.
		this.message.setStatus(3);
		handler.obtainMessage(0, this).sendToTarget();
		EventReporter.reportDownload(context, message, ShareMode.QUICKMODE);
	}
	public synchronized void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
		message.setDownloadedBytes(downloadedBytes);
	}
	public void cancel() {
		// Status 5 is set before the temp file is removed.
		this.message.setStatus(5);
		cancelAndDelete();
	}
	public void notifyProgress(){
		message.updatePercent();
		// Checking hasMessages keeps at most one pending progress message in the handler queue.
		if(!handler.hasMessages(1)){
			handler.obtainMessage(1, this).sendToTarget();
		}
	}
	public void fail() {
		cancelAndDelete();
		// The error event is posted only if the item was still active, and that check must precede
		// setActive(false) below.
		if(this.message.isActive())
			handler.obtainMessage(-1, this).sendToTarget();
		this.message.setActive(false);
        this.message.setFinished(false);
		this.message.setStatus(6);
		this.message.updateProgress(3);
		// The listener removes the task and frees its slot, letting the queue thread start the
		// next id.
		listener.onFailed(getMessage().getMsgId());
		EventReporter.reportVideoTransfer(context, message, ShareMode.QUICKMODE);
	}
	public void complete() {
		String text = "";
		String version = "";
		this.message.setStatus(4);
		// Marking the item cancelled on success keeps DownloadService.onResult from queueing it
		// again.
		this.message.setCancelled(true);
		this.finished=true;
		this.running=false;
		File file = new File(this.tempPath);
		message.setFileName(TransferTaskFactory.fileNameFor(message));
		File target=new File(new StringBuilder(String.valueOf(message.getSaveDir())).append(File.separator).append(message.getFileName()).toString());
		// A failed rename goes to fail, which deletes the temp file and reports an error instead
		// of finish.
		if(!file.renameTo(target)){
			fail();
			return;
		}
		message.setFullPath(target.getAbsolutePath());
		// The task is removed before the finish broadcast goes out.
		listener.onFinished(getMessage().getMsgId());
		handler.obtainMessage(2, this).sendToTarget();
        if("picture".equals(message.getType())){
        	Uri data = Uri.parse("file://"+message.getFullPath());
    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data);
    		context.sendBroadcast(intent);
        }else if("music".equals(message.getType())){
        	Uri data = Uri.parse("file://"+message.getFullPath());
    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data);
    		context.sendBroadcast(intent);
    	}else if("video".equals(message.getType())){
    		Uri data = Uri.parse("file://"+message.getFullPath());
    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data);
    		context.sendBroadcast(intent);
    	}else if("file".equals(message.getType())){
    		// Generic files are media-scanned only when FileUtils judges them media files.
    		if(FileUtils.isMediaFile(context, new File(message.getFullPath()))){
    			Uri data = Uri.parse("file://"+message.getFullPath());
        		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data);
        		context.sendBroadcast(intent);
    		}
        }else if("contact".equals(message.getType())){
        	// The imported result is stored on the item as its contact id.
        	VCardContactImporter importer = new VCardContactImporter(context, target);
        	Long rQty = importer.importContact();
        	message.setContactId(rQty);
        } else if("app".equals(message.getType())){
        	PackageInfo packageInfo = null;
        	try {
        		packageInfo = context.getPackageManager().getPackageInfo(message.getPackageName(), 8192);
			} catch (Exception e) {
			}
			// A lookup exception leaves packageInfo null, so an app not installed sets neither
			// flag; installed versionCode below the item's priority sets autoStart, otherwise
			// resumable.
			if (packageInfo != null) {
				// 本地已安装
				if (packageInfo.versionCode < message.getPriority()) {
					// 新版，给出升级提示
					message.autoStart = true;
				} else {
					// 已安装最新的，不安装
					message.resumable = true;
				}
			}
        }
        // A failed detail lookup for jifeng items leaves version and category as empty strings.
        if(message.getProvider().equals("jifeng")){
	        //设置APP 版本号
			try{
				AppDownloadInfo appinfo = GfanMarketClient.getAppDetail(message.getPackageName());
				if(appinfo != null){
					version = appinfo.getVersion();
					text = appinfo.getCategory();
				}
					
			}catch(Exception e){
				e.printStackTrace();
			}
        }
		// The record is saved for every successful item, whether or not the detail lookup worked.
		ReceivedFileDao.getInstance(context).saveReceivedItem(context,
				message, text, version);
		EventReporter.reportDownloadSuccess(context, message, ShareMode.QUICKMODE);
	}
    public DownloadInfo getMessage() {
		return message;
	}
	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	@Override
	public void run() {
		// Any exception escaping download is reported through fail; exited is set afterwards in
		// both cases.
		try{
			File file=new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File saveFile = new File(message.getSaveDir());
			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}
			download();
		}catch(Exception e){
			fail();
			e.printStackTrace();
		}
		exited=true;
	}
	
	
}
