/*
 * Background task that polls once a second for a local IP address, then reports the outcome to the
 * receiver's listener on the UI thread. It calls onConnectionUpdate when an address appears and
 * onReset when the wait runs out.
 */
package com.dalbemex.share.receiver;

import android.content.Context;
import android.os.AsyncTask;

import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

class WifiConnectCheckTask extends AsyncTask<Void,Integer,Boolean> {
	final WifiStateReceiver receiver;
	private final Context context;

	WifiConnectCheckTask(WifiStateReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Wait up to about 30 seconds for a local ip address
		int counter = 0;
		while ( WifiHelper.getLocalIp(context) == null ) {
			// Example: if no address ever appears, the check runs 31 times with 30 one-second
			// sleeps between, then returns false. An interrupted sleep is only logged, and polling
			// continues.
			if ( ++counter > 30 ) {
				return false;
			}

			try {
				Thread.sleep(1000);
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	protected void handleResult( Boolean validNetworkFound ) {
		if ( validNetworkFound )
			receiver.listener.onConnectionUpdate();
		else receiver.listener.onReset();
	}

	

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

}
