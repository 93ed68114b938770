/*
 * Binder returned by DownloadService.onBind; in-process clients cast it to reach the service
 * directly, or use getCallback to get it as a ServiceCallback.
 */
package com.dalbemex.ilauncher2.market.download;

import android.os.Binder;

import com.dalbemex.dankesharehotspot.service.CallbackBinder;
import com.dalbemex.dankesharehotspot.service.ServiceCallback;

public final class ServiceBinder extends Binder implements CallbackBinder{
	final DownloadService service;

	public ServiceBinder(DownloadService service) {
		this.service = service;
	}

	public ServiceCallback getCallback() {
		return getDownloadService();
	}

	public DownloadService getDownloadService() {
		return this.service;
	}
}
