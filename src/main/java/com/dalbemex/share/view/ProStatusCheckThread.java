/*
 * Background scan of the user-installed apps. It tells the welcome view's handler whether
 * "com.dalbemex.dankeshare" is present, sending 333 when found and 334 when not.
 */
package com.dalbemex.share.view;

import com.dalbemex.network.AppLister;
import com.dalbemex.share.activity.AppInfo;

import java.util.ArrayList;

class ProStatusCheckThread extends Thread {
	final NewProClickListener clickListener;

	ProStatusCheckThread(NewProClickListener newProClickListener) {
		clickListener = newProClickListener;
	}
	
	@Override
	public void run() {
		boolean installed = false;
		// The cast needs listUserApps to return an ArrayList, or it throws on this thread.
		ArrayList<AppInfo> allPackage = (ArrayList<AppInfo>) AppLister.listUserApps(clickListener.owner.activity);
    	// The loop does not stop at a match, so each matching entry sends its own 333.
    	for (AppInfo appInfo : allPackage) {
    		if(appInfo.getPackageName().equals("com.dalbemex.dankeshare")){
    			// pro package installed
    			clickListener.owner.handler.sendEmptyMessage(333);
    			installed = true;
    		}
		}
    	if(!installed){
    		// pro package not installed
    		clickListener.owner.handler.sendEmptyMessage(334);
    	}
	}

}
