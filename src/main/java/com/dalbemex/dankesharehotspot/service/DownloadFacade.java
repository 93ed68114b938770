/*
 * Forwards download start, cancel and remove requests to DownloadService, but only when
 * ServiceClassNames.downloadService passes the check in isDownloadServiceActive; otherwise each
 * call does nothing.
 */
package com.dalbemex.dankesharehotspot.service;

import com.dalbemex.ilauncher2.market.download.DownloadService;
import com.dalbemex.ilauncher2.market.download.DownloadWorker;
import com.dalbemex.share.constant.ServiceClassNames;

public class DownloadFacade {

    public static void startDownload(DownloadWorker task) {
        if (isDownloadServiceActive()) {
            DownloadService.putTask(task);
        }
    }

    public static void cancelDownload(String url) {
        if (isDownloadServiceActive()) {
            DownloadService.enqueue(url);
        }
    }

    /**
     * Each public method consults this before touching DownloadService.
     */
    private static boolean isDownloadServiceActive() {
        return ServiceClassNames.downloadService == "com.dalbemex.ilauncher2.market.download.DownloadService";
    }

    public static void removeDownload(String url) {
        if (isDownloadServiceActive()) {
            DownloadService.removeTask(url);
        }
    }

}
