/*
 * UI hooks for status text and colour resource ids, plus a connection refresh.
 */
package com.dalbemex.share.receiver;

public interface ConnectionUiListener {

	public void showInfo(int ss, int color);
	
	public void showWarning(int ss, int color);

	public void refreshConnection();
}
