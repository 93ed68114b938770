/*
 * Turns a share request carried in an intent's sendObj extra into a pending outgoing transfer. The
 * request's type string picks a numeric type code, and the matching branch computes an MD5 of the
 * content, stores preview bytes in TransferTaskStore under that MD5, and records an extension and
 * path. A SourceInfo stamped with the local peer as sender is then registered, its task is stored,
 * and a ClientMessage is queued on the session manager. A failure while hashing or preparing the
 * file ends the run before anything is registered.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.localwifimode.ClientMessage;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.mina.client.service.ContactMessage;
import com.dalbemex.mina.client.service.FileMessage;
import com.dalbemex.mina.client.service.MusicMessage;
import com.dalbemex.mina.client.service.PictureMessage;
import com.dalbemex.mina.client.service.ShareRequest;
import com.dalbemex.mina.client.service.VCardExporter;
import com.dalbemex.mina.client.service.VideoMessage;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.music.media.MusicQuery;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.Md5Utils;
import com.dalbemex.share.video.media.BitmapBytes;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

class SendObjectTask implements Runnable {

	private final Intent intent;
	final LocalModeSocketService service;

	SendObjectTask(LocalModeSocketService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		// The intent must carry a ShareRequest under sendObj, and its subclass must match the type
		// string checked below or the casts fail.
		ShareRequest request = (ShareRequest) intent.getExtras().getSerializable("sendObj");
		String name = request.getType();
		String targetName = request.getFileName();
		Long time = request.getFileSize();
		// If no branch matches, type stays 4, and md5, fileName, ext and extraPath stay null; the
		// request is still registered with those values.
		Integer type = 4;
		String fileName = null;
		String md5 = null;
		String extraPath = null;
		Integer versionCode = null;
		String versionStr = null;
		String ext = null;
		if ("picture".equals(name)) {
			type = 2;
			PictureMessage msg = (PictureMessage)request;
			File file = new File(msg.getFilePath());
			// The content MD5 becomes the transfer's key in TransferTaskStore; an unreadable file
			// abandons the send.
			try (FileInputStream fis = new FileInputStream(file)) {
				md5 = Md5Utils.md5Hex(fis);
			} catch (Throwable e) {
				return;
			}
			fileName = String.valueOf(msg.getMediaId());
			TransferTaskStore.saveFile(md5, msg.getData());
			ext = FileHelper.getFileExtension(msg.getFilePath());
			extraPath = msg.getFilePath();
		} else if ("music".equals(name)) {
			type = 5;
			MusicMessage msg = (MusicMessage)request;
			File file2 = new File(msg.getFilePath());
			try (FileInputStream fis2 = new FileInputStream(file2)) {
				md5 = Md5Utils.md5Hex(fis2);
			} catch (Throwable e) {
				return;
			}
			fileName = String.valueOf(msg.getMediaId());
			Bitmap bitmap = MusicQuery.getAlbumArt(service.getContext(), msg
					.getMediaId());
			// Album art, when present, is stored as PNG bytes; otherwise null is saved for this
			// md5.
			TransferTaskStore.saveFile(md5, bitmap != null ? BitmapBytes
					.toPngBytes(bitmap) : (byte[]) null);
			ext = FileHelper.getFileExtension(msg.getFilePath());
			extraPath = msg.getFilePath();
			// The bitmap is recycled only after toPngBytes has copied its bytes out.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} else if ("contact".equals(name)) {
			ContactMessage msg = (ContactMessage)request;
			fileName = msg.getContactId();
			type = 3;
			// The vCard is first exported under a random temp name, because its md5 is unknown
			// until the file exists. It is then renamed to md5.vcf in the same temp directory.
			String tempVcFileName = UUID.randomUUID().toString();
			String tempVcFilePath = FolderPaths.tmpDir(service) + File.separator
					+ tempVcFileName + ".vcf";
			VCardExporter exporter = new VCardExporter(service, msg.getContactId(),
					tempVcFilePath);
			try {
				exporter.export();
				File data = new File(tempVcFilePath);
				try (FileInputStream fis = new FileInputStream(data)) {
					md5 = Md5Utils.md5Hex(fis);
				}
				String destName = FolderPaths.tmpDir(service) + File.separator
						+ md5 + ".vcf";
				// For contacts, the size comes from the exported file and replaces the request's
				// getFileSize value.
				time = data.length();
				// A failed rename abandons the send, since extraPath must name the md5-named file.
				if (!data.renameTo(new File(destName))) {
					return;
				}
				extraPath = destName;
				byte[] bytes = BitmapUtils.readPhotoFile(extraPath);
				// Bytes read from the renamed file are stored only when non-empty, so a contact
				// may have no stored entry.
				if (bytes != null && bytes.length > 0) {
					TransferTaskStore.saveFile(md5, bytes);
				}
				ext = "vcf";
			} catch (Throwable e) {
				return;
			}
		} else if ("video".equals(name)) {
			type = 6;
			VideoMessage msg = (VideoMessage)request;
			File file = new File(msg.getFilePath());
			try (FileInputStream fis = new FileInputStream(file)) {
				md5 = Md5Utils.md5Hex(fis);
			} catch (Throwable e) {
				return;
			}
			fileName = String.valueOf(msg.getMediaId());
			TransferTaskStore.saveFile(md5, msg.getData());
			ext = FileHelper.getFileExtension(msg.getFilePath());
			extraPath = msg.getFilePath();
		} else if ("app".equals(name)) {
			type = 1;
			AppMessage msg = (AppMessage)request;
			fileName = msg.getPackageName();
			PackageManager pm = service.getPackageManager();
			try {
				// For apps, the hash covers the installed package at sourceDir, while extraPath
				// comes from the request's getApkPath.
				ApplicationInfo appInfo = pm.getApplicationInfo(fileName, 0);
				String appFile = appInfo.sourceDir;
				try (FileInputStream fis = new FileInputStream(new File(appFile))) {
					md5 = Md5Utils.md5Hex(fis);
				}
			} catch (Throwable e) {
				return;
			}
			TransferTaskStore.saveFile(md5, msg.getData());
			extraPath = msg.getApkPath();
			versionCode = msg.getVersion();
			versionStr = msg.getVersionName();
			// This local intent shadows the field only inside this branch.
			Intent intent = new Intent();
			intent.setAction("com.dalbemex.share.NOTIFY_APP_LIST");
			service.getContext().getApplicationContext().sendBroadcast(intent);
			ext = "apk";

		} else if ("file".equals(name)) {
			type = 7;
			FileMessage msg = (FileMessage)request;
			File file = new File(msg.getFilePath());
			try (FileInputStream fis = new FileInputStream(file)) {
				md5 = Md5Utils.md5Hex(fis);
			} catch (Throwable e) {
				return;
			}
			fileName = String.valueOf(msg.getMediaId());
			// Audio files store album-art bytes from FileUtils, which is given
			// R.drawable.default_music, in place of the request's own data.
			if (FileUtils.isAudioFile(service.getContext(), new File(msg.getFilePath()))) {
				Bitmap bmp = FileUtils.getAudioAlbumArt(new File(msg.getFilePath()), service.getContext(),
						R.drawable.default_music);
				byte[] bytes = BitmapUtils.bitmapToBytes(bmp);
				TransferTaskStore.saveFile(md5, bytes);
			} else {
				TransferTaskStore.saveFile(md5, msg.getData());
			}
			ext = FileHelper.getFileExtension(msg.getFilePath());
			extraPath = msg.getFilePath();
		}

		SourceInfo connInfo = new SourceInfo(type, targetName, fileName, md5,
				time);
		connInfo.setExt(ext);
		connInfo.setVersionCode(versionCode);
		connInfo.setVersionStr(versionStr);
		// The sender fields come from the local peer, so getLocalPeer must return a user here.
		UserInfo user = LocalModeRegistry.getLocalPeer(service.getContext());
		connInfo.setSender(user.getClientSerialNumber());
		connInfo.setSenderName(user.getNickName());
		connInfo.setExtraPath(extraPath);
		// The transfer is registered and its task stored before the message is queued. With no
		// session manager, the entry stays registered but nothing is sent.
		TransferTaskStore.registerPendingTransfer(connInfo);
		TransferTaskStore.addTask(md5, connInfo.toTask(service.getContext()));
		ClientMessage message = ClientMessage.forClient(connInfo);
		if (service.sessionManager != null) {
			service.sessionManager.enqueue(message);
		}
	}
}
