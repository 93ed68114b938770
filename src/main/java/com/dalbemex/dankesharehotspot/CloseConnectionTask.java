/*
 * Tears down a connection in two phases: the background step stops the user service's local client
 * and then its local server, and the UI-thread step turns off the device's own hotspot, stops the
 * control and transfer services, clears leftHome and restarts the Wi-Fi scan.
 */
package com.dalbemex.dankesharehotspot;

import android.os.AsyncTask;

import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

// 关闭连接
class CloseConnectionTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    CloseConnectionTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            // 关闭连接
            activity.getUserService().stopLocalClient();
            activity.getUserService().stopLocalServer();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // 关掉自己的热点
        WifiHelper.setApEnabled(activity.appContext, false);
        activity.stopControlService();
        activity.stopTransferService();


        if (activity.leftHome) {
            activity.leftHome = false;
        }

        // 重新开启Wifi搜索任务
        activity.startWifiScan(false);
    }

};
