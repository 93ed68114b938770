/*
 * Lifecycle and data operations that ClientConnector drives through its controller field.
 * ClientConnector calls stop() on it when the connection drops or Wi-Fi is no longer ready.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.UserInfo;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;

public interface ConnectionController {

	void start();

	void sendMessage(FileSender msg);

	void sendConnectionInfo(SourceInfo msg);

	void addUser(UserInfo user);

	void setName(String name);

	void stop();

	void setPassword(String shareCode);

	void removeUser(UserInfo user);

	void reset();

	void notifyClient();

	void release();
}
