/*
 * Deletes a received file everywhere it is recorded, given either a TransferInfo or a
 * DownloadInfo. For each it removes the database record and deletes the file on disk; for
 * pictures, music and videos it also removes the matching media-store entry by the stored image
 * id. It closes the socket-service entry, sends message 11 with the original object to the handler
 * and broadcasts DELETE_RECEIVEDFILE_OK. Any other object type does nothing.
 */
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
			// A TransferInfo already is the record, so its entry is closed first and the record
			// deleted by its id.
			TransferInfo finishedItem = (TransferInfo) message;
			// 关闭entry
			SocketServiceFacade.closeEntry(finishedItem.getMsgIdStr());
			// 删除数据库
			repository.deleteByMsgId(finishedItem.getId());
			// 删除文件
			if ("app".equals(finishedItem.getCategory())) {
				// Each category deletes the file if present; an unknown category removes neither
				// file nor media entry, though the record is already gone.
				File f = new File(finishedItem.getFilePath());
				if (f.exists())
					f.delete();
			} else if ("picture".equals(finishedItem.getCategory())) {
				File f = new File(finishedItem.getFilePath());
				if (f.exists())
					f.delete();
				// The image id keys the media-store row, which is removed after the file.
				MediaQuery.deleteImage(context, finishedItem.getImageId());
			} else if ("music".equals(finishedItem.getCategory())) {
				File f = new File(finishedItem.getFilePath());
				if (f.exists())
					f.delete();
				MusicQuery.deleteSong(context, finishedItem.getImageId());
			} else if ("video".equals(finishedItem.getCategory())) {
				File f = new File(finishedItem.getFilePath());
				if (f.exists())
					f.delete();
				com.dalbemex.share.video.media.MediaQuery.deleteVideo(context,
						finishedItem.getImageId());
			} else if ("file".equals(finishedItem.getCategory())) { // for other
																	// file
				File f = new File(finishedItem.getFilePath());
				if (f.exists())
					f.delete();
			} else if ("contact".equals(finishedItem.getCategory())) { // for
																		// contact;
				File f = new File(finishedItem.getFilePath());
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
			// A DownloadInfo carries only a message id, so the record is looked up first; with no
			// record nothing is deleted, no message is sent and no broadcast goes out.
			DownloadInfo finishedItem = (DownloadInfo) message;
			TransferInfo ti = repository.getByMsgId(finishedItem.getNumericMsgId());
			if(ti !=null){
				repository.deleteByMsgId(ti.getId());
				// 删除文件
				if ("app".equals(ti.getCategory())) {
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
				} else if ("picture".equals(ti.getCategory())) {
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
					MediaQuery.deleteImage(context, ti.getImageId());
				} else if ("music".equals(ti.getCategory())) {
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
					MusicQuery.deleteSong(context, ti.getImageId());
				} else if ("video".equals(ti.getCategory())) {
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
					com.dalbemex.share.video.media.MediaQuery.deleteVideo(context,
							ti.getImageId());
				} else if ("file".equals(ti.getCategory())) { // for other
																		// file
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
				} else if ("contact".equals(ti.getCategory())) { // for
																			// contact;
					File f = new File(ti.getFilePath());
					if (f.exists())
						f.delete();
				}
				
				//删除文件流
				SocketServiceFacade.closeEntry(ti.getMsgIdStr());
				// The handler receives the DownloadInfo, not the looked-up record.
				handler.obtainMessage(11, finishedItem)
						.sendToTarget();
				// 发送广播
				Intent itent = new Intent("com.dalbemex.share.DELETE_RECEIVEDFILE_OK");
				context.sendBroadcast(itent);			
			}
		}
	}
}
