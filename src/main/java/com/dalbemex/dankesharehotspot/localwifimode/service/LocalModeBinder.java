/*
 * Binder handed to bound clients. Its getService returns the owning LocalModeSocketService as a
 * ServiceHost, which gives in-process callers direct access to the service.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.os.Binder;

import com.dalbemex.dankesharehotspot.service.ServiceBinder;
import com.dalbemex.dankesharehotspot.service.ServiceHost;

class LocalModeBinder extends Binder implements ServiceBinder {
	final LocalModeSocketService service;

	LocalModeBinder(LocalModeSocketService socketService) {
		this.service = socketService;
	}

	@Override
	public ServiceHost getService() {
		return this.service;
	}
}
