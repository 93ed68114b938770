package com.dalbemex.mina.client.service;

import android.content.Context;
import android.content.Intent;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.dankesharehotspot.service.SocketFacade;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.Md5Utils;
import com.dalbemex.kuaipan.upload.StatusCallback;
import com.dalbemex.kuaipan.upload.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns upload status callbacks into broadcast intents keyed by msgId and removes finished uploads
 * from the controller. On success it also tells the server the remote download name, hashes the
 * local file and publishes a share entry for app or picture items. Failure and cancel differ only
 * in action and code: 2 for error, 1 for cancel.
 */
public class UploadNotifier implements StatusCallback {
	private static final String	TAG	= UploadNotifier.class.getSimpleName();
	private Context					context;
	private ServiceHost			uploadController;

	public UploadNotifier(Context context, ServiceHost controller) {
		this.context = context;
		this.uploadController = controller;
	}

	/**
	 * Start and progress broadcasts carry only the msgId. They don't change the controller's
	 * upload list.
	 */
	@Override
	public void onStarted(String msgId) {
		Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_START");
		intent.putExtra("msgId", msgId);
		context.sendBroadcast(intent);
	}

	@Override
	public void onChunkSent(String msgId) {
		// 通知上传成功进度
		Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_PROCESS");
		intent.putExtra("msgId", msgId);
		context.sendBroadcast(intent);
	}

	/**
	 * The upload is removed before the broadcast, so receivers no longer find it in the
	 * controller.
	 */
	@Override
	public void onFailed(String msgId) {
		// 上传失败
		uploadController.removeUpload(msgId);
		Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_ERROR");
		intent.putExtra("msgId", msgId);
		intent.putExtra("code", 2);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCancelled(String msgId) {
		// 取消了
		uploadController.removeUpload(msgId);
		Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_CANCEL");
		intent.putExtra("msgId", msgId);
		intent.putExtra("code", 1);
		context.sendBroadcast(intent);
	}

	@Override
	public void onSucceeded(String msgId) {
		// task is fetched before removeUpload runs, and it is used throughout the rest of this
		// method. A null task throws at getRemoteName.
		UploadTask task = uploadController.findUpload(msgId);
		uploadController.removeUpload(msgId);

		// 通知上传完成
		Intent intent = new Intent("com.dalbemex.share.UPLOAD_TASK_FINISH");
		intent.putExtra("msgId", msgId);
		context.sendBroadcast(intent);

		// The JSONObject built from this map gives, for example,
		// {"msgId":"m1","downloadName":"r.apk"}, which is sent as a "download" message.
		Map<String, String> map = new HashMap<String, String>();
		map.put("msgId", msgId);
		map.put("downloadName", task.getRemoteName());

		JSONObject json = new JSONObject(map);
		uploadController.getServerConnection()
				.sendFile("download", json.toString(), (byte[])null);

		// If opening or reading fails, md5 stays an empty string and is still passed to sendEntry
		// below.
		String md5 = "";
		try (FileInputStream fis = new FileInputStream(new File(task.getLocalPath()))) {
			// task.getLocalPath() is used as the path of the file that gets hashed.
			md5 = Md5Utils.md5Hex(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only "app" and "picture" items publish an entry. App entries also carry icon key, tel,
		// version code and "android", while picture entries pass null for those.
		if ("app".equals(task.getItem().getType())) {
			DownloadInfo downloadResult = task
					.getItem();
			SocketFacade.sendEntry(downloadResult.getType(), downloadResult.getIconKey(),
					downloadResult.getTel(), downloadResult.getVersionCode(), FolderPaths.appFolderName(),
					task.getRemoteName(), downloadResult.getTotalSize().longValue(), md5, true, "android", PrefsHelper.getClientSerialNumber(context), msgId);

		} else if ("picture".equals(task
				.getItem().getType())) {
			DownloadInfo downloadResult = task
					.getItem();
			SocketFacade.sendEntry(downloadResult.getType(), null, null, null,
					FolderPaths.appFolderName(), task.getRemoteName(),
					downloadResult.getTotalSize().longValue(), md5, false, null, PrefsHelper.getClientSerialNumber(context), msgId);

		}

	}

}
