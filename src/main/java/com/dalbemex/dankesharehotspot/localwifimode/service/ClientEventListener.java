/*
 * Adapts connection-controller callbacks into work on the ClientConnector it is given. It
 * broadcasts local-mode state intents, starts outgoing FileSender tasks, cancels transfers, and
 * keeps LocalModeRegistry and TransferTaskStore in step as peers join and leave. Every callback
 * reaches the Android service through service.service, so the connector must hold that service
 * before any callback runs. The connector's running flag gates both sendMessage and the
 * disconnected broadcast in stop, and notifyClient and reset both clear it.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

import java.util.List;

class ClientEventListener implements ConnectionController {

	final ClientConnector service;


	ClientEventListener(ClientConnector service) {
		this.service = service;
	}

	@Override
	public void start() {
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
		intent.putExtra("type", "client");
		intent.putExtra("state", "connected");
		service.service.sendBroadcast(intent);
	}

	@Override
	public void stop() {
		// State is cleared and both refresh broadcasts go out before the running check, so
		// listeners refresh even when no disconnected broadcast follows.
		service.clearState();
		service.broadcastRefreshUser();
		service.broadcastUpdate();

		if (service.running) {
			Intent intent = new Intent();
			intent.setAction("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION");
			intent.putExtra("type", "client");
			intent.putExtra("state", "disConnected");
			service.service.sendBroadcast(intent);
		}
	}

	@Override
	public void setName(String id) {
		// Cancelling takes three steps with the same id: drop the stored task, stop the receive in
		// the service, then broadcast UPLOAD_CANCEL_BY_SENDER carrying the id as msgId.
		TransferTaskStore.removeTask(id);

		service.service.cancelReceive(id);

		Intent intent = new Intent("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER");
		intent.putExtra("msgId", id);
		service.service.getContext().sendBroadcast(intent);
	}

	@Override
	public void setPassword(String md5) {
		service.service.abortDownload(md5);
	}

	@Override
	public void sendMessage(FileSender task) {
		// Tasks that arrive after running is cleared are dropped without being tracked or started.
		if (service.running) {
			service.activeTasks.add(task);
			task.start();
		}
	}

	@Override
	public void sendConnectionInfo(SourceInfo connectionInfo) {
		String senderId = connectionInfo.getSender();
		// Connection info from a sender that LocalModeRegistry does not know is ignored entirely.
		if (LocalModeRegistry.isKnownPeer(senderId)) {
			TransferTaskStore.prependPendingTask(connectionInfo);

			DownloadInfo downInfo = SocketServiceFacade.findEntry(connectionInfo.getMd5());
			if (downInfo != null) {
				// The app-version check runs only for entries not marked outgoing, but both kinds
				// are saved.
				if (!downInfo.outgoing) {
					PackageManager pm = service.service.getPackageManager();
					ReceivedFileDao.getInstance(service.service.getContext()).checkAppVersion(pm, downInfo);
				}

				service.service.saveMessage(downInfo);
			}
		}
	}

	@Override
	public void release() {
		service.onDisconnected();
	}

	@Override
	public void addUser(UserInfo info) {
		Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
		// A null info still sends REFRESH_USER, just without the add extras.
		if (info != null) {
			LocalModeRegistry.registerPeer(info);
			intent.putExtra("userChangeType", "add");
			intent.putExtra("userClientSerailNumber", info.getClientSerialNumber());
		}
		service.service.getContext().sendBroadcast(intent);
	}

	@Override
	public void removeUser(UserInfo info) {
		// Unlike addUser, info is used here without a null check, so callers must pass a user.
		LocalModeRegistry.movePeerToInactive(info);
		Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
		intent.putExtra("userChangeType", "remove");
		intent.putExtra("userClientSerailNumber", info.getClientSerialNumber());
		service.service.getContext().sendBroadcast(intent);
		// Each transfer still active for the departed serial number is cancelled the same way
		// setName cancels one id, using its md5 as the id.
		List<DownloadInfo> tasks = TransferTaskStore.getActiveTasks(info.getClientSerialNumber());
		if (tasks.size() > 0) {
			for (DownloadInfo download : tasks) {
				TransferTaskStore.removeTask(download.md5);

				service.service.cancelReceive(download.md5);

				Intent cancelIntent = new Intent("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER");
				cancelIntent.putExtra("msgId", download.md5);
				service.service.getContext().sendBroadcast(cancelIntent);
			}
		}
	}

	@Override
	public void notifyClient() {
		// Clearing running first makes later sendMessage calls no-ops and suppresses the
		// disconnected broadcast in stop.
		service.running = false;
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_KICK_USER");
		service.service.getContext().sendBroadcast(intent);
	}

	@Override
	public void reset() {
		service.running = false;
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_REJECT_USER_LOGIN");
		service.service.getContext().sendBroadcast(intent);
	}
}
