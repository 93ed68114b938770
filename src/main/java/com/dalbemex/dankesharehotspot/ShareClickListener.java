/*
 * On click, builds an UpdateManager for the context and gives it an UpdateHandler that wraps that
 * same manager. It then asks the manager to check for an update and show it, and reports the
 * check-upgrade event.
 */
package com.dalbemex.dankesharehotspot;

import android.content.Context;
import android.view.View;

import com.dalbemex.share.download.UpdateHandler;
import com.dalbemex.share.download.UpdateManager;
import com.dalbemex.share.util.EventReporter;

public class ShareClickListener implements View.OnClickListener {
	private Context context;

	public ShareClickListener(Context context) {
		this.context = context;
	}
	
	private void showShareDialog() {
		UpdateManager checker = new UpdateManager(context);
		checker.setUpdateHandler(new UpdateHandler(context, checker));
		checker.checkAndShowUpdate();
	}

	@Override
	public void onClick(View v) {
		showShareDialog();

		// report click check update
		EventReporter.reportCheckUpgrade(context);
	}
}
