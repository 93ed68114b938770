/*
 * Scans the device's user apps on a background thread, sorts them with NameComparator, replaces
 * the fragment's stored app list with them, and then sends the sorted list to the fragment's
 * handler as message what 2.
 */
package com.dalbemex.share.activity;

import android.os.Message;

import com.dalbemex.network.AppLister;
import com.dalbemex.share.util.NameComparator;

import java.util.ArrayList;
import java.util.Collections;

class LoadAppsThread extends Thread {
    final AppListFragment activity;

    LoadAppsThread(AppListFragment paramAppListFragment) {
        this.activity = paramAppListFragment;
    }

    @Override
    public void run() {
        ArrayList localList = AppLister
                .listUserApps(activity.hostActivity);
        Collections.sort(localList, new NameComparator());
        Message localMessage = new Message();
        localMessage.what = 2;
        localMessage.obj = localList;
        AppListFragment.dataReady = true;
        activity.appStore.replaceAll(localList);
        activity.handler.sendMessage(localMessage);
    }
}
