/*
 * Runnable that gives a cloud-stored item a fresh local name and temp path, then downloads it with
 * KuaipanDownloader using the service's credentials. The file name becomes a new UUID plus the
 * source path's extension, so extension X gives "<uuid>.X", and the temp file is that name plus
 * ".tmp" in the service's download directory.
 */
package com.dalbemex.ilauncher2.market.download;

import com.dalbemex.kuaipan.upload.KuaipanDownloader;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;

import java.io.File;
import java.util.UUID;

class DownloadStarter implements Runnable {
    private final DownloadWorker task;
    final DownloadService service;
    DownloadStarter(DownloadService service, DownloadWorker task) {
        this.service = service;
        this.task = task;
    }
    
    public void run() {
        String extension = FileHelper.getFileExtension(task.getMessage().getSourcePath());
        task.getMessage().setFileName(new StringBuilder(String.valueOf(UUID
				.randomUUID().toString())).append(".").append(extension)
				.toString());
        // Replaces the temp path the DownloadWorker constructor built from the item's previous
        // file name.
        task.tempPath = new StringBuilder(
				String.valueOf(service.downloadDir)).append(File.separator)
				.append(task.getMessage().getFileName()).append(".tmp")
				.toString();
        new KuaipanDownloader(service.downloader, task, service.context).downloadFile(FolderPaths.appFolderName(), task.getMessage().getSourcePath(), task.tempPath);
    }
}
