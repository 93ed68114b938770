package com.dalbemex.share.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.share.music.media.MusicQuery;
import com.dalbemex.share.picture.media.MediaQuery;

import java.io.File;

public class FileDeleteTask implements Runnable {

	private Object message;

	private Handler handler;

	private Context context;
	
	private ReceivedFileDao repository;

	public FileDeleteTask(Object message, Handler handler, Context context,ReceivedFileDao repository) {
		this.message = message;
		this.context = context;
		this.handler = handler;
		this.repository = repository;
	}

	@Override
	public void run() {
		if (message instanceof TransferInfo) {
			TransferInfo finishedItem = (TransferInfo) message;
			// 关闭entry
			SocketServiceFacade.closeEntry(finishedItem.getReceiverName());
			// 删除数据库
			repository.deleteByMsgId(finishedItem.getFileSize());
			// 删除文件
			if ("app".equals(finishedItem.getSavePath())) {
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
			} else if ("picture".equals(finishedItem.getSavePath())) {
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
				MediaQuery.deleteImage(context, finishedItem.getBytesDone());
			} else if ("music".equals(finishedItem.getSavePath())) {
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
				MusicQuery.deleteSong(context, finishedItem.getBytesDone());
			} else if ("video".equals(finishedItem.getSavePath())) {
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
				com.dalbemex.share.video.media.MediaQuery.deleteVideo(context,
						finishedItem.getBytesDone());
			} else if ("file".equals(finishedItem.getSavePath())) { // for other
																	// file
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
			} else if ("contact".equals(finishedItem.getSavePath())) { // for
																		// contact;
				File f = new File(finishedItem.getStatusText());
				if (f.exists())
					f.delete();
			}
			// 更新界面
			handler.obtainMessage(11, finishedItem)
					.sendToTarget();
			
			//发送广播
			Intent itent = new Intent("com.dalbemex.share.DELETE_RECEIVEDFILE_OK");
			context.sendBroadcast(itent);			
		} else if (message instanceof DownloadInfo) {
			DownloadInfo finishedItem = (DownloadInfo) message;
			TransferInfo ti = repository.getByMsgId(finishedItem.getLastUpdate());
			if(ti !=null){
				repository.deleteByMsgId(ti.getFileSize());
				// 删除文件
				if ("app".equals(ti.getSavePath())) {
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
				} else if ("picture".equals(ti.getSavePath())) {
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
					MediaQuery.deleteImage(context, ti.getBytesDone());
				} else if ("music".equals(ti.getSavePath())) {
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
					MusicQuery.deleteSong(context, ti.getBytesDone());
				} else if ("video".equals(ti.getSavePath())) {
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
					com.dalbemex.share.video.media.MediaQuery.deleteVideo(context,
							ti.getBytesDone());
				} else if ("file".equals(ti.getSavePath())) { // for other
																		// file
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
				} else if ("contact".equals(ti.getSavePath())) { // for
																			// contact;
					File f = new File(ti.getStatusText());
					if (f.exists())
						f.delete();
				}
				
				//删除文件流
				SocketServiceFacade.closeEntry(ti.getReceiverName());
				handler.obtainMessage(11, finishedItem)
						.sendToTarget();
				// 发送广播
				Intent itent = new Intent("com.dalbemex.share.DELETE_RECEIVEDFILE_OK");
				context.sendBroadcast(itent);			
			}
		}
	}
}
