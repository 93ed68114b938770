/*
 * Carries one progress update with the percent, the formatted speed and the MessageFileReceiver
 * that posted it, so a Handler can tell receivers apart.
 */
package com.dalbemex.dankesharehotspot.localwifimode.transfer.server;

public class ProgressInfo {

	public int percent;
	
	public String speed;
	
	final MessageFileReceiver receiver;

	
	public ProgressInfo(MessageFileReceiver receiver) {
		this.receiver = receiver;
		this.percent = 0;
		this.speed = "0B/S";
	}
}
