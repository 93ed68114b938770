/*
 * Callbacks for each stage of a download, each handed the broadcast Intent that reported it.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

public interface DownloadListener {
	
		  void onDownloadStart(Intent intent);
		 
		  void onDownloading(Intent intent);

		  void onDownloadFinish(Intent intent);
		  
		  void onDownloadError(Intent intent);
		    
		  void onDownloadCancel(Intent intent);
}
