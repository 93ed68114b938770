/*
 * Turns download status messages into broadcasts and follow-up work on the service. Each message
 * carries an entry id in obj and a status code in what, and the entry is resolved through the
 * socket service facade. Cancel, failure, finish and a vanished entry all remove the id from the
 * service's active downloads and then ask the service to start the next download, so the queue
 * keeps moving. Start and progress codes only broadcast and leave the download active.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.mina.client.service.VCardContactImporter;
import com.dalbemex.share.file.media.FileUtils;

import java.io.File;

class DownloadEventHandler extends Handler {
	final LocalModeSocketService service;

	DownloadEventHandler(LocalModeSocketService socketService) {
		this.service = socketService;
	}

	@Override
	public void handleMessage(Message message) {
		String entryId = (String) message.obj;
		// A null entry means the task is gone, so it is dropped from the active set and the queue
		// advances without any broadcast.
		DownloadInfo entry = SocketServiceFacade.findEntry(entryId);
		if (entry == null) {
			this.service.activeDownloads.remove(entryId);
			this.service.startNextDownload();
			return;
		}
		// message.what: -100 cancelled, -1 failed, 0 started, 1 in progress, 2 finished
		switch (message.what) {
		case -100:
			Intent intent = new Intent(
					"com.dalbemex.socket.BROADCAST_DOWNLOAD_CANCEL");
			intent.putExtra("msgId", entry.getMsgId());
			this.service.sendBroadcast(intent);
			Toast.makeText(
					this.service,
					entry.getDisplayName()
							+ this.service.getString(R.string.download_cancel),
					Toast.LENGTH_LONG).show();
			this.service.activeDownloads.remove(entryId);
			this.service.startNextDownload();
			break;
		case -1:
			Intent actionIntent = new Intent(
					"com.dalbemex.socket.BROADCAST_DOWNLOAD_ERROR");
			actionIntent.putExtra("msgId", entry.getMsgId());
			this.service.sendBroadcast(actionIntent);
			Toast.makeText(
					this.service,
					entry.getDisplayName()
							+ this.service.getString(R.string.download_error),
					Toast.LENGTH_LONG).show();
			this.service.activeDownloads.remove(entryId);
			this.service.startNextDownload();
			break;
		case 0:
			Intent startIntent = new Intent(
					"com.dalbemex.socket.BROADCAST_DOWNLOAD_START");
			startIntent.putExtra("msgId", entry.getMsgId());
			this.service.sendBroadcast(startIntent);
			break;
		case 1:
			Intent progressIntent = new Intent(
					"com.dalbemex.socket.BROADCAST_DOWNLOADING");
			progressIntent.putExtra("msgId", entry.getMsgId());
			this.service.sendBroadcast(progressIntent);
			break;
		case 2:
			Intent finishIntent = new Intent(
					"com.dalbemex.socket.BROADCAST_DOWNLOAD_FINISH");
			finishIntent.putExtra("msgId", entry.getMsgId());
			this.service.sendBroadcast(finishIntent);
			// Only incoming transfers get the extra receive-complete broadcast, on top of the
			// finish broadcast that every entry gets.
			if (entry.isReceive()) {
				Intent completeIntent = new Intent(
						"com.dalbemex.share.RECEIVE_COMPLETE");
				completeIntent.putExtra("msgId", entry.getMsgId());
				this.service.sendBroadcast(completeIntent);
			}
			// Pictures, music and video are always handed to the media scanner by file URI.
			// Generic files are handed over only when FileUtils classifies them as media.
			if ("picture".equals(entry.getType())) {
				Uri imageUri = Uri.parse("file://" + entry.getFullPath());
				this.service.sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						imageUri));
			} else if ("music".equals(entry.getType())) {
				Uri musicUri = Uri.parse("file://" + entry.getFullPath());
				this.service.sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						musicUri));
			} else if ("video".equals(entry.getType())) {
				Uri videoUri = Uri.parse("file://" + entry.getFullPath());
				this.service.sendBroadcast(new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						videoUri));
			} else if ("file".equals(entry.getType())) {
				Uri fileUri = Uri.parse("file://" + entry.getFullPath());
				if (FileUtils.isMediaFile(this.service.getContext(), new File(
						entry.getFullPath()))) {
					this.service.sendBroadcast(new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							fileUri));
				}
			} else if ("contact".equals(entry.getType())) {
				// Contact files are imported from the saved vCard, and the returned id is stored
				// on the entry before it is saved below.
				VCardContactImporter importer = new VCardContactImporter(
						this.service, new File(entry.getFullPath()));
				entry.setContactId(importer.importContact());
			} else if ("app".equals(entry.getType())) {
				PackageInfo packageInfo = null;
				// getPackageName is passed to the lookup. Any lookup failure leaves packageInfo
				// null, and then neither flag is set.
				try {
					packageInfo = this.service.getPackageManager()
							.getPackageInfo(entry.getPackageName(),
									PackageManager.GET_UNINSTALLED_PACKAGES);
				} catch (Throwable ignored) {
				}
				if (packageInfo != null) {
					// Priority is compared with the installed version code. For example, installed
					// 5 with priority 7 sets autoStart, while installed 7 with priority 7 sets
					// resumable.
					if (packageInfo.versionCode < entry.getPriority()
							.intValue()) {
						entry.autoStart = true;
					} else {
						entry.resumable = true;
					}
				}
			}
			// Saving happens after the type-specific steps, so the entry passed in already carries
			// the contact id and app flags set above.
			ReceivedFileDao.getInstance(this.service).saveReceivedItem(
					this.service, entry, "", "");
			this.service.activeDownloads.remove(entryId);
			this.service.startNextDownload();
			break;
		// Unknown codes are ignored and leave the download in the active set.
		default:
			break;
		}
	}
}
