package com.dalbemex.xmpp;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalbemex.dankesharehotspot.service.DownloadFacade;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.data.SendFileDao;
import com.dalbemex.ilauncher2.market.download.DownloadService;
import com.dalbemex.ilauncher2.market.download.DownloadWorker;
import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.model.RecordInfo;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.mina.send.FileSendClient;
import com.dalbemex.share.adapter.DownloadBroadcaster;
import com.dalbemex.share.util.JsonUtils;
import com.dalbemex.share.util.TransferTaskFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerCommandHandler implements ClientListener {

	private static final String TAG = ServerCommandHandler.class.getSimpleName();
	private ServiceHost service;
	private ServerConnection connection;

	public ServerCommandHandler(ServiceHost host, ServerConnection connection) {
		this.service = host;
		this.connection = connection;
	}

	@Override
	public void onLoggedIn() {
		connection.login();
	}

	@Override
	public void onServerError(String errorString) {
	}

	@Override
	public void onMessageReceived(String sender, String message) {
		Long userId = connection.lookupUserId(sender);
		service.broadcastChatMessage(userId, message);
	}

	@Override
	public void onSessionReady() {
		service.setConnectionState(true);
	}

	@Override
	public void onLocalCommand(String command) {

		String[] parts = command.split(" ", 2);
		String key = parts[0];
		String extra = parts.length > 1 ? parts[1] : null;

			if ("refresh".equals(key)) {
				service.refreshUsers();
			} else if (extra != null) {
				if ("GetSurroundingUserJID".equals(key)) {
					connection.updateUserList(extra);
				} else if ("RequestFriend".equals(key)) {
					String friendsid = extra;
					broadcastFriendRequest(Long.valueOf(friendsid));
				} else if ("AcceptFriendRequest".equals(key)) {
					String friendsid = extra;
					broadcastFriendAccept(Long.valueOf(friendsid));
				} else if ("RejectFriendRequest".equals(key)) {
					String friendsid = extra;
					broadcastFriendReject(Long.valueOf(friendsid));
				} else if ("DeleteFriend".equals(key)) {
					String friendsid = extra;
					broadcastFriendDelete(Long.valueOf(friendsid));
				}
			}
		
	}

	@Override
	public void onSessionLost() {
		service.setConnectionState(false);
	}

	@Override
	public void onRemoteCommand(String command) {

		String[] parts = command.split(" ", 2);
		String key = parts[0];

			if ("receive".equals(key)) {
				
			} else if ("received2".equals(key)) {
			    try {
					boolean auto = PrefsHelper.isAutoReceive(service.getContext());
					String defaultValue = PrefsHelper.getDefaultValue(service.getContext());

					
					String info = parts[1].toString();
					JSONObject json = new JSONObject(info);
					DownloadInfo entry = TransferTaskFactory.fromJson(service.getContext(), json);
					
					service.saveMessage(entry);

			
					PackageManager pm = service.getPackageManager();
					ReceivedFileDao.getInstance(service.getContext()).checkAppVersion(pm, entry);
				    if ("app".equals(entry.getCategory()))
				    	ReceivedFileDao.getInstance(service.getContext()).loadImageIdByItem(service.getContext(), entry);
				    else
				    	ReceivedFileDao.getInstance(service.getContext()).loadImageIdByMsgId(service.getContext(), entry);
				    
				    if (auto) {
					if (!entry.getSenderSerial().equals(defaultValue)) {
						if (!entry.resumable || entry.autoStart) {
							entry.setActive(true);
							entry.setDownloadedBytes(0L);
							DownloadBroadcaster.requestDownloadType(service.getContext(), entry);
						}
					}
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("send".equals(key)) {
			    SocketServiceFacade.setConnected(false);
				Intent intent = new Intent("com.dalbemex.socket.client.SENDREQUEST_OK");
				service.sendBroadcast(intent);
			} else if ("download".equals(key)) {
				String info = parts[1];
			    try {
					JSONObject json = new JSONObject(info);
					String msgId = json.getString("msgId");
					String downloadName = json.getString("downloadName");
					
					Intent intent = new Intent("com.dalbemex.share.UPLOAD_COMPLETE_BY_SENDER");
					intent.putExtra("msgId", msgId);
					intent.putExtra("downloadName", downloadName);
					
					DownloadInfo entry = SocketServiceFacade.findEntry(msgId);
					if (entry != null) {
						if (1 == entry.getStatusCode())
						{
							entry.setSourcePath(downloadName);
							entry.setUploadStatus("ok");
							entry.setStatusCode(2);
							
				        	if (entry.isActive() && !entry.isFinished() && !entry.isCancelled())
				        	{
				        	    service.sendBroadcast(intent);
				        	}
						}
					}				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    
			    
			} else if ("cancelDownload".equals(key)) {	
				String info = parts[1];
				int m_removed_code = 0;
			    try {
					JSONObject json = new JSONObject(info);
					String msgId = json.getString("msgId");
					m_removed_code = json.getInt("code");
					DownloadInfo task = SocketServiceFacade.findEntry(msgId);
					if (task != null)
					{
						if (!task.isFinished()) {
							service.cancelReceive(msgId);
							
			            	Intent intent = new Intent("com.dalbemex.share.UPLOAD_CANCEL_BY_SENDER");
			            	intent.putExtra("msgId", msgId);
			            	intent.putExtra("code", m_removed_code);
			            	service.sendBroadcast(intent);									
						}

					}										

				} catch (JSONException e) {
					e.printStackTrace();
				}			    
			    
			} else if ("direct".equals(key)) {
				String info = parts[1];
			    try {
					JSONObject json = new JSONObject(info);
					String msgId = json.getString("msgId");
					Long targetSid = JsonUtils.optLong(json, "targetSid");
					String ip = json.getString("ip");
					int port = json.getInt("port");
					SendFileDao dao = SendFileDao.getInstance(service.getContext());
					
					RecordInfo recordInfo = dao.findByMsgId(msgId);
					FileSendClient client = new FileSendClient();
					boolean sendOk = client.sendFile(ip, port, recordInfo,msgId);
					if (!sendOk) {
						service.sendNoDirect(msgId, targetSid.longValue());
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if ("direct_ok".equals(key)) {
				String info = parts[1];
			    try {
					JSONObject json = new JSONObject(info);	
					String msgId = json.getString("msgId");				
					DownloadInfo entry = SocketServiceFacade.findEntry(msgId);
					if (entry != null) {
						entry.setStatus("direct");
						DownloadFacade.startDownload((DownloadWorker) DownloadService.tasks.get(msgId));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("direct_no".equals(key)) {
				String info = parts[1];
			    try {
					JSONObject json = new JSONObject(info);	
					String msgId = json.getString("msgId");				
					DownloadInfo entry = SocketServiceFacade.findEntry(msgId);
					if (entry != null) {
						entry.setStatus("");
						DownloadBroadcaster.startDownloadTask(service.getContext(), entry);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		
	}

	private void broadcastFriendRequest(long friendsId) {
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_FRIEND_REQUEST_ACTION");
		intent.putExtra("friendsid", friendsId);
		service.sendBroadcast(intent);
	}

	private void broadcastFriendAccept(long friendsId) {
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_FRIEND_ACCEPT_ACTION");
		intent.putExtra("friendsid", friendsId);
		service.sendBroadcast(intent);
	}

	private void broadcastFriendReject(long friendsId) {
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_FRIEND_REJECT_ACTION");
		intent.putExtra("friendsid", friendsId);
		service.sendBroadcast(intent);
	}

	private void broadcastFriendDelete(long friendsId) {
		service.removeEntriesFromUser(Long.valueOf(friendsId));
		Intent intent = new Intent();
		intent.setAction("com.dalbemex.share.INTENT_FRIEND_DELETE_ACTION");
		intent.putExtra("friendsid", friendsId);
		service.sendBroadcast(intent);
	}

	@Override
	public void onDisconnected() {
		service.setConnectionState(false);
		service.clearUsers();
	}
}
