/*
 * Binder returned by LocalModeDownloadService; it hands bound clients that same service as their
 * ServiceCallback.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.os.Binder;

import com.dalbemex.dankesharehotspot.service.CallbackBinder;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;

class DownloadBinder extends Binder implements CallbackBinder {

	final LocalModeDownloadService service;

	DownloadBinder(LocalModeDownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public ServiceCallback getCallback() {
		return service;
	}

}
