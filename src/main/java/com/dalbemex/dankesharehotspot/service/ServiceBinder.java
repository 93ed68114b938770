/*
 * Binder through which a bound client reaches the ServiceHost operations.
 */
package com.dalbemex.dankesharehotspot.service;

import android.os.IBinder;

public interface ServiceBinder extends IBinder {

    ServiceHost getService();

}
