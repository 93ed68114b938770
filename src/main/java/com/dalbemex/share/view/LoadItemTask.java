/*
 * Background task that fetches one received-file record by message id through ReceivedFileDao,
 * then hands it to ContentListLayout.addItem on the UI thread.
 */
package com.dalbemex.share.view;

import android.os.AsyncTask;

import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.model.TransferInfo;

import java.util.ArrayList;

class LoadItemTask extends AsyncTask<Object, Void, TransferInfo> {
	final ContentListLayout host;

	LoadItemTask (ContentListLayout host){
		this.host = host;
	}
 
	protected TransferInfo loadItem(Object... params) {
		// The id arrives as a boxed number and is parsed from its text form. A non-numeric value
		// would throw NumberFormatException.
		long msgId = Long.parseLong((String) params[0]
				.toString());
		ReceivedFileDao dao = ReceivedFileDao.getInstance(host.context);
		return dao.getLatestByMsgId(host.context, msgId);

	}

	protected void showItem(TransferInfo item) {
		// LoadListTask assigns items whatever getAll returns, so the list is rebuilt here if that
		// was null.
		if (host.items == null) {
			host.items = new ArrayList<TransferInfo>();
		}
		host.addItem(item);
		super.onPostExecute(item);
	};

	@Override
	protected TransferInfo doInBackground(Object... params) {
		return loadItem(params);
	}

	@Override
	protected void onPostExecute(TransferInfo item) {
		showItem(item);
	}
}
