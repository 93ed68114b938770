/*
 * Watches Wi-Fi and local-mode broadcasts and reports them through a ServiceStateCallback.
 * Connectivity changes go straight to onHotspotState. Supplicant state changes drive a small
 * tracker: setPendingResult names the network being joined, ASSOCIATING marks an attempt,
 * DISCONNECTED during that attempt reports onIdle, and COMPLETED on the same SSID starts
 * WifiConnectCheckTask to wait for an IP. Scan results are filtered by
 * WifiHelper.isValidEncodedSsid and sorted strongest first, and local-mode server and client state
 * strings map to individual callbacks.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;
import com.dalbemex.share.callback.ServiceStateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wifi状态发现的广播监听类
 * 
 * 
 */
public class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Package-visible so WifiConnectCheckTask can call back into the same callback.
     */
    ServiceStateCallback listener;
    /**
     * Set on ASSOCIATING and cleared on DISCONNECTED or COMPLETED, so only a disconnect or
     * completion that follows an association attempt is acted on.
     */
    private boolean associating = false;
    /**
     * Must be set through setPendingResult before an association for either supplicant outcome to
     * be reported. It is cleared after COMPLETED but kept after DISCONNECTED.
     */
    private ScanResult pendingResult = null;

    public WifiStateReceiver(ServiceStateCallback listener) {
        this.listener = listener;
    }

    public void setPendingResult(ScanResult result) {
        this.pendingResult = result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            listener.onHotspotState(intent);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // A missing state extra yields null, and then the supplicant branch does nothing.
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);

            if (state != null) {
                if (state.equals(SupplicantState.ASSOCIATING)) {
                    associating = true;
                } else if (state.equals(SupplicantState.DISCONNECTED)) {
                    if (associating && pendingResult != null) {
                        // We were associating with a desired ssid and we failed
                        listener.onIdle();
                    }
                    associating = false;
                } else if (state.equals(SupplicantState.COMPLETED)) {
                    if (associating && pendingResult != null) {
                        // We associated with the ssid we wanted;
                        // wait for a local ip address in the background
                    	
                    	String encodedSsid = pendingResult.SSID;
                        // If the connected SSID differs from the pending one, no task starts, yet
                        // both fields still reset below, so nothing is reported for that attempt.
                        String connectedSsid = WifiHelper.getConnectedSsid(context);

						if (encodedSsid.equals(connectedSsid)) {
							new WifiConnectCheckTask(this, context).execute();
						}
                    }
                    associating = false;
                    pendingResult = null;
                }
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // returns a list for results that have been collected in the
            // last scan.
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Only results whose SSID passes isValidEncodedSsid are kept; a null result list
            // counts as empty.
            List<ScanResult> results = wm.getScanResults();
            List<ScanResult> filteredResults = new ArrayList<ScanResult>();
            if (results != null) {
                for (ScanResult result : results) {
                    if (WifiHelper.isValidEncodedSsid(result.SSID)) {
                        filteredResults.add(result);
                    }
                }
            }
            // An empty filtered list starts another scan instead of reporting, so onWifiListUpdated
            // never receives an empty list.
            if (filteredResults.size() > 0) {
                //sort Wifi by signal level 
                Collections.sort(filteredResults, new WifiScanComparator(this));
                listener.onWifiListUpdated(filteredResults);
            } else {
                WifiHelper.startWifiScan(context);
            }
        } else if ("com.dalbemex.share.INTENT_LOCALMODE_STATE_CHANGE_ACTION".equals(action)) {
            //Localserver state
        	String type = intent.getStringExtra("type");
            String state = intent.getStringExtra("state");
            if (type != null && state != null) {
                // Unrecognised type or state values, or a missing extra, reach no callback. For
                // the server type, starting calls onHotspotOff, started calls onHotspotOn, and
                // timeout calls onDetached.
                if ("server".equals(type)) {
                    if ("starting".equals(state)) {
                        listener.onHotspotOff();
                    } else if ("started".equals(state)) {
                        listener.onHotspotOn();
                    } else if ("timeout".equals(state)) {
                        listener.onDetached();
                    }
                } else if ("client".equals(type)) {
                    // For the client type, connecting calls onConnectionIdle, connected calls
                    // onConnected, disConnected (with that exact case) calls onDisconnectPrompt,
                    // and timeout calls onReset.
                    if ("connecting".equals(state)) {
                        listener.onConnectionIdle();
                    } else if ("connected".equals(state)) {
                        listener.onConnected();
                    } else if ("disConnected".equals(state)) {
                        listener.onDisconnectPrompt();
                    } else if ("timeout".equals(state)) {
                        // Shares onReset with the local-IP wait in WifiConnectCheckTask.
                        listener.onReset();
                    }
                }
            }
        }
    }

}
