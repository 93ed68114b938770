/*
 * Receives service state callbacks and mirrors them into MainActivity. It keeps two state codes,
 * hotspotState and connectionState, both starting at 1, and pushes the pair to updateWifiState
 * only when a callback changes one of them, so repeated callbacks cause no redraw. Wi-Fi scan
 * results fill the list_wifi adapter, which is created on first use. A disconnect prompt builds a
 * dialog whose button HotspotDisableClickListener handles.
 */
package com.dalbemex.dankesharehotspot;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalbemex.share.adapter.WifiListAdapter;
import com.dalbemex.share.callback.ServiceStateCallback;

import java.util.List;

class HotspotStateListener implements ServiceStateCallback {
    final MainActivity activity;

    private int hotspotState = 1;
    private int connectionState = 1;

    HotspotStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHotspotState(Intent intent) {
        // This callback ignores the intent and redraws with the current pair unconditionally,
        // unlike the others.
        activity.updateWifiState(hotspotState, connectionState);
    }

    @Override
    public void onWifiListUpdated(List list) {
        // A null or empty list hides the searching text and shows the empty text. A non-empty list
        // hides both texts and fills the adapter.
        if (list == null || list.size() == 0) {
            activity.findViewById(R.id.txt_wifi_list_search_item).setVisibility(View.GONE);
            activity.findViewById(R.id.txt_wifi_list_no_item).setVisibility(
                    View.VISIBLE);
        } else {
            activity.findViewById(R.id.txt_wifi_list_search_item).setVisibility(View.GONE);
            activity.findViewById(R.id.txt_wifi_list_no_item).setVisibility(View.GONE);

            // 刷新适配器
            ListView list2 = (ListView) activity.findViewById(R.id.list_wifi);
            WifiListAdapter adapter2 = (WifiListAdapter) list2.getAdapter();
            if (adapter2 == null) {
                adapter2 = new WifiListAdapter(activity.appContext);
                list2.setAdapter(adapter2);
            }
            adapter2.setWifiList(list);
        }
    }

    @Override
    public void onConnectionUpdate() {
        // 通知状态有更新
        activity.updateConnState();
    }

    @Override
    public void onHotspotOff() {
        if (hotspotState != 1) {
            // 更新状态
            hotspotState = 1;
            activity.updateWifiState(hotspotState, connectionState);
        }
    }

    @Override
    public void onHotspotOn() {
        if (hotspotState != 2) {
            // 更新状态
            hotspotState = 2;
            activity.updateWifiState(hotspotState, connectionState);
        }

        // startLocalClient runs on every onHotspotOn call, even when the state was already 2.
        // getUserService must return non-null here.
        activity.getUserService().startLocalClient();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onConnectionIdle() {
        if (connectionState != 1) {
            connectionState = 1;
            activity.updateWifiState(hotspotState, connectionState);
        }
    }

    // Service连接成功
    @Override
    public void onConnected() {
        if (connectionState != 2) {
            // 画面显示已经连接
            connectionState = 2;
            activity.showInfo(R.string.service_connectioned, R.color.white);

            activity.refreshConnection();

            activity.updateWifiState(hotspotState, connectionState);
        }
    }

    // 提示是否断开热点
    @Override
    public void onDisconnectPrompt() {
        // Setting connectionState to 3 before the dialog is shown blocks a second prompt until
        // onConnected or onConnectionIdle changes the state.
        if (connectionState != 3) {
            connectionState = 3;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.appContext);
            builder.setTitle(R.string.operator_prompt);
            builder.setMessage(R.string.is_dis_hotwifi);
            builder.setPositiveButton(R.string.sour, new HotspotDisableClickListener(this));
            builder.create().show();
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDetached() {
    }
};
