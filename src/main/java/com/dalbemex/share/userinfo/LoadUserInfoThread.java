/*
 * Reads the stored user profile on its own thread. When a row exists, it sets
 * UserInfoManager.loaded and sends the handler message what=1 with the UserInfo in obj. When the
 * table is empty or the read fails, no message is sent.
 */
package com.dalbemex.share.userinfo;

import android.os.Handler;
import android.os.Message;

class LoadUserInfoThread extends Thread {
	
	final UserInfoManager manager;
	private final Handler handler;
	
	LoadUserInfoThread(UserInfoManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		UserInfo userInfo = this.manager.userInfoDao.loadUserInfo();
		Message msg = new Message();
		if (userInfo != null) {
			UserInfoManager.loaded = true;
			msg.what = 1;
			msg.obj = userInfo;
			handler.sendMessage(msg);
		}
	}
}
