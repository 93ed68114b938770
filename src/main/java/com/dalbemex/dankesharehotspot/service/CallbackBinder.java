/*
 * Binder that also hands its holder a ServiceCallback via getCallback.
 */
package com.dalbemex.dankesharehotspot.service;

import android.os.IBinder;

public interface CallbackBinder extends IBinder {

    ServiceCallback getCallback();

}
