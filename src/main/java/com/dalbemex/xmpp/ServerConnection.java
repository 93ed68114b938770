package com.dalbemex.xmpp;

public interface ServerConnection {

	Long lookupUserId(String jid);

	boolean connect();

	void disconnect();

	void login();

	void sendCommand(String serialNumber, String name, String value);

	void sendFile(String msgId, String fileName, byte[] data);

	void updateUserList(String userListStr);
}
