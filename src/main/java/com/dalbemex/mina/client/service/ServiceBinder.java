/*
 * Binder handed to bound clients, through which they reach the SocketService instance.
 */
package com.dalbemex.mina.client.service;

import android.os.Binder;

import com.dalbemex.dankesharehotspot.service.ServiceHost;

public final class ServiceBinder extends Binder implements
		com.dalbemex.dankesharehotspot.service.ServiceBinder {

	final SocketService service;

	public ServiceBinder(SocketService service) {
        this.service = service;
	}

	/**
	 * Exposes the same service through the shared ServiceHost interface.
	 */
	@Override
	public ServiceHost getService() {
		return getSocketService();
	}

	public SocketService getSocketService() {
		return service;
	}

}
