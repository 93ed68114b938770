/*
 * Runnable that deletes the contents of the service's temporary download directory;
 * DownloadService runs it on a new thread when created and destroyed.
 */
package com.dalbemex.ilauncher2.market.download;

import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;

class CacheCleaner implements Runnable {
    final DownloadService service;
    CacheCleaner(DownloadService service) {
        this.service = service;
    }
    public void run() {
        FileHelper.deleteDirectoryContents(FolderPaths.tmpDir(service.context));
    }
}
