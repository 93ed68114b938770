/*
 * Waits one second, then lists the user apps, sorts them with NameComparator and stores them all
 * through AppInfoDao. It then posts message code 121 to the activity's handler for each entry
 * whose package name equals the literal checked in the loop. MainHandler answers code 121 by
 * checking the first-run and uninstall preferences.
 */
package com.dalbemex.dankesharehotspot;

import android.os.Message;

import com.dalbemex.data.AppInfoDao;
import com.dalbemex.network.AppLister;
import com.dalbemex.share.activity.AppInfo;
import com.dalbemex.share.util.NameComparator;

import java.util.ArrayList;
import java.util.Collections;

class AppListLoadThread extends Thread {
    final MainActivity activity;

    AppListLoadThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // 延迟1秒
            sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt only cuts the delay short, and the listing still runs.
            e.printStackTrace();
        }

        ArrayList<AppInfo> applicationList = AppLister.listUserApps(activity.appContext);
        Collections.sort(applicationList, new NameComparator());
        AppInfoDao.getInstance(activity.appContext).insertAll(applicationList);

        for (AppInfo appInfo : applicationList) {
            if (appInfo.getPackageName().equals("com.dalbemex.dankeshare")) {
                // 产生一个消息发送给主界面
                Message msg = new Message();
                msg.what = 121;
                activity.handler.sendMessage(msg);
            }
        }
    }
};
