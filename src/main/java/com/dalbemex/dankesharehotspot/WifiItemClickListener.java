/*
 * Handles a tap on a scanned hotspot. It sets view state 8, records the ScanResult as the
 * receiver's pending result, marks the row selected and hides the Wi-Fi list. If the phone is
 * already on that network, it refreshes the connection state. Otherwise it starts a connection
 * with a derived password. It then slides to connectionView.
 */
package com.dalbemex.dankesharehotspot;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

// Wifi列表中项目点击的监听器
class WifiItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    WifiItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.viewState = 8;
        activity.selectingWifi = false;

        // 记录选中的热点
        ScanResult scanResult = (ScanResult) ((Adapter) adapterView.getAdapter()).getItem(i);
        activity.wifiStateReceiver.setPendingResult(scanResult);
        activity.selectWifiItem(i);

        // When the phone is already connected, the slide always runs. Otherwise it runs only when
        // animationEnabled is true.
        if (WifiHelper.isConnectedToNetwork(activity.appContext, scanResult)) {
            activity.wifiListLayout.setVisibility(View.GONE);
            activity.updateConnState();

            // 已经连接了，就切换到已连接的状态
            activity.animateSlide(activity.slideForward, activity.connectionView);
            activity.animateContentSlide(activity.slideForward, 0);
        } else {
            // 连接选中的热点
            WifiHelper.connectWithDerivedPassword(activity.appContext, scanResult);

            activity.wifiListLayout.setVisibility(View.GONE);

            if (activity.animationEnabled) {
                // 切换
                activity.animateSlide(activity.slideForward, activity.connectionView);
                activity.animateContentSlide(activity.slideForward, 0);
            }
        }
    }
};
