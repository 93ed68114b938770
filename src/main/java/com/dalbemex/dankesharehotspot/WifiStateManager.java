/*
 * Saves and restores the Wi-Fi client link around hotspot use. saveWifiState records whether Wi-Fi
 * is connected and which network id, then loads the AP config. restoreWifiState later reads those
 * fields, so it must follow a save.
 */
package com.dalbemex.dankesharehotspot;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

class WifiStateManager {
    final MainActivity activity;
    private boolean wifiWasEnabled;
    /**
     * Network id captured by saveWifiState; read only when wifiWasEnabled is true.
     */
    private int savedWifiValue;
    public boolean keepCurrentState;

    WifiStateManager(MainActivity activity) {
        this.activity = activity;
        wifiWasEnabled = false;
        savedWifiValue = 0;
        keepCurrentState = false;
    }

    public void saveWifiState() {
        WifiManager wifiManager = (WifiManager) activity.appContext.getSystemService(Context.WIFI_SERVICE);
        wifiWasEnabled = WifiHelper.isWifiConnected(wifiManager);
        if (wifiWasEnabled) {
            savedWifiValue = WifiHelper.getConnectedNetworkId(wifiManager);
        }

        WifiHelper.loadApConfig(activity.appContext);

    }

    public void restoreWifiState() {
        WifiManager wifiManager = (WifiManager) activity.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiHelper.setApEnabled(activity.appContext, false);
        WifiHelper.cycleWifiAp(activity.appContext);

        // Reconnects only if Wi-Fi was connected at save time: a different current id or no
        // connection enables the saved id; the same id is left alone.
        if (wifiWasEnabled) {
            if (WifiHelper.isWifiConnected(wifiManager)) {
                int currentWifi = WifiHelper.getConnectedNetworkId(wifiManager);
                if (savedWifiValue != currentWifi) {
                    WifiHelper.enableNetworkById(wifiManager, savedWifiValue);
                }
            } else {
                WifiHelper.enableNetworkById(wifiManager, savedWifiValue);
            }
        }
        // Runs in every case, after any reconnect.
        WifiHelper.removeSavedNetworkFor(activity.appContext);
    }
}
