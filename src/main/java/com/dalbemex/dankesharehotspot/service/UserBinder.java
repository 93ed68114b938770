/*
 * Binder that gives bound clients the owning UserService as a PacketListener.
 */
package com.dalbemex.dankesharehotspot.service;

import android.os.Binder;

public class UserBinder extends Binder {

    final UserService service;

    public UserBinder(UserService service) {
        this.service = service;
    }

    public PacketListener getCallback() {
        return service;
    }

}
