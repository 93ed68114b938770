/*
 * Android Handler that turns download events for the update package into broadcasts. A what of 1
 * carries a ProgressInfo whose percent and speed are forwarded, 2 marks completion and -1 marks
 * failure. On completion the downloaded APK in apkDir is reported as a success only if its signing
 * certificates match those of the running app. Otherwise the file is deleted and an error
 * broadcast is sent.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.dalbemex.dankesharehotspot.localwifimode.transfer.server.ProgressInfo;

import java.io.File;
import java.util.Arrays;

class DownloadProgressHandler extends Handler {
    private final Context context;
    private final String apkDir;
    DownloadProgressHandler(Context context, String apkDir) {
        this.context = context;
        this.apkDir = apkDir;
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, or the app's own package
     * cannot be found. Otherwise the two signature arrays must be equal element by element and in
     * the same order.
     */
    private boolean hasInstalledSignatures(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void handleMessage (Message message) {
        Intent intent = new Intent();
        switch (message.what) {
            case 1:
                ProgressInfo info = (ProgressInfo)message.obj;
                intent.setAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_PROCESSING");
                intent.putExtra("downloadPercent", info.percent);
                intent.putExtra("rateVal", info.speed);
                context.sendBroadcast(intent);
                break;
            case 2:
                // Fixed file name; it matches the final path in the app folder that
                // LocalModeConnectionManager gives the receiver.
                String apkPath = this.apkDir + File.separator + "dankeshare.apk";
                if (!hasInstalledSignatures(apkPath)) {
                    new File(apkPath).delete();
                    intent.setAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR");
                    context.sendBroadcast(intent);
                    break;
                }
                intent.setAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_SUCCESS");
                intent.putExtra("newVersionPath", apkPath);
                context.sendBroadcast(intent);
                break;
            case -1:
                intent.setAction("com.dalbemex.share.INTENT_DOWNLOAD_NEW_VERSION_ERROR");
                context.sendBroadcast(intent);
                break;
        }
    }
}
