package com.dalbemex.mina.client.service;

import com.dalbemex.cloud.SocialUserClient;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.StringUtils;

/**
 * Polls for the user profile that matches this client's serial number, and once it gets a positive
 * sid it opens the server connection exactly once.
 */
class StartWaitTask implements Runnable {

    final SocketService service;

    StartWaitTask(SocketService service) {
        this.service = service;
    }

	@Override
	public void run() {
		while (!service.stopped) {
			try {
                String username = PrefsHelper.getClientSerialNumber(service.context);
                // With an empty serial number, or a zero sid, the loop retries without
                // sleeping.
                if (StringUtils.isNotEmpty(username)) {
					PeerProfile fileInfo = SocialUserClient
							.getUserInfoByName(service.context, username);
					if (fileInfo != null) {
                        // The profile's sid is stored as userByteCount, and that value decides
                        // whether the connection starts.
                        service.userByteCount = fileInfo.sid;
					} else {
						Thread.sleep(5000);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ignored) {
				}
			}
            // Checked after each attempt. A positive value starts the connection and ends the loop
            // for good.
            if (service.userByteCount > 0) {
                service.initServerConnection();
                break;
            }
		}
	}

}
