/*
 * Runs on its own thread and deletes the entries directly inside the picture cache folder, leaving
 * the folder itself; any failure, including a null listing, is caught and only printed.
 */
package com.dalbemex.dankesharehotspot;

import java.io.File;

import com.dalbemex.share.util.FolderPaths;

class CacheCleaner extends Thread {
    final MainActivity activity;

    CacheCleaner(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String srcDirPath = FolderPaths.pictureCacheDir(activity
                .getApplicationContext());
        try {
            File srcDir = new File(srcDirPath);
            if (srcDir.exists()) {
                File[] files = srcDir.listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
