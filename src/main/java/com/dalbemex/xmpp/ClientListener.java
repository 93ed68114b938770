package com.dalbemex.xmpp;

public interface ClientListener {

	void onLoggedIn();

	void onServerError(String err);

	void onMessageReceived(String sender, String message);

	void onSessionReady();

	void onLocalCommand(String commandString);

	void onSessionLost();

	void onRemoteCommand(String commandString);

	void onDisconnected();
}
