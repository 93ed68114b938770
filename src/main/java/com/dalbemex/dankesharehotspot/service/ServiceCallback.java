/*
 * Callbacks a client receives: status text, per-url progress and result path, and new entries.
 */
package com.dalbemex.dankesharehotspot.service;

import com.dalbemex.cloud.DownloadInfo;

public interface ServiceCallback {

    void onStatus(String message);

    void onProgress(String url, int progress);

    void onResult(String url, String path);

    void onEntry(DownloadInfo entry);
}
