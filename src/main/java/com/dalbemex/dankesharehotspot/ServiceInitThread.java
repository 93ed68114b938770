/*
 * Points the shared ServiceClassNames fields at the local-mode socket and download services, then
 * starts the transfer and control services unless skipInit is set. The names are set whether or
 * not startup is skipped, so later readers such as TabSwitchAnimationListener see the local-mode
 * values.
 */
package com.dalbemex.dankesharehotspot;

import com.dalbemex.share.constant.ServiceClassNames;

// Service初始化线程
class ServiceInitThread extends Thread {
    final MainActivity activity;

    private final boolean skipInit;

    ServiceInitThread(MainActivity activity, boolean skipInit) {
        this.activity = activity;
        this.skipInit = skipInit;
    }

    @Override
    public void run() {
        // 设置本地模式下的Service
        ServiceClassNames.socketService =
                "com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeSocketService";
        ServiceClassNames.downloadService =
                "com.dalbemex.dankesharehotspot.localwifimode.service.LocalModeDownloadService";

        // 启动Services
        if (!skipInit) {
            activity.startTransferService();
            activity.startControlService();
        }
    }
};
