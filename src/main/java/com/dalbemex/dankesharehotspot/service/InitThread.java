/*
 * Thread that runs UserService.initUserInfo off the caller's thread, once per start.
 */
package com.dalbemex.dankesharehotspot.service;

class InitThread extends Thread {

    final UserService service;

    InitThread(UserService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initUserInfo();
    }

}
