/*
 * Turns connection broadcasts into status messages on a ConnectionUiListener, using the system
 * ConnectivityManager to learn whether any network is up. A wait-for-accept broadcast always shows
 * a warning and skips the network checks. Every other action first reads network availability,
 * then, only while connectStatus is true, reports a lost network or the service login state. A
 * true login state also asks the listener to refresh the connection.
 */
package com.dalbemex.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.constant.ServiceClassNames;

public class ConnectionStateReceiver extends BroadcastReceiver {

    private ConnectionUiListener listener;

    /** 网络连接管理 */
    ConnectivityManager connectivityManager;

    public ConnectionStateReceiver(ConnectionUiListener listener, Context context) {
        this.listener = listener;
        // The manager is fetched once from the application context and reused for every later
        // broadcast.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * 广播接收联接网络状态事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        /* 等待验证请求 */
        if (action.equals("com.dalbemex.share.INTENT_WAIT_SERVER_ACCEPT")) {
            listener.showWarning(R.string.msg_request_join_sys, R.color.white);
        } else {

            // With no active network this is null, so isConnectedNet becomes false rather than
            // throwing.
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            /** 网络连接状态 */
            boolean isConnectedNet = mNetworkInfo != null && mNetworkInfo.isAvailable();
            /** 是否使用Mina客户端Socket服务 */
            boolean connectStatus = ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";

            /* 当用户关闭手机网络时，有提示 */
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isConnectedNet && connectStatus) {
                listener.showWarning(R.string.service_connect_disable, R.color.conn_state_red);
            }

            /* 服务链接状态 */
            if (action.equals("com.dalbemex.share.CONNECTION_SERVICE_STATE") && connectStatus) {
                // A missing state extra reads as false. Example: state false with no network calls
                // showInfo, while state false with a network up calls showWarning; both use the
                // same red disabled message.
                boolean isLogin = intent.getExtras().getBoolean("state");
                if (isLogin) {
                    listener.showInfo(R.string.service_connectioned, R.color.white);
                    listener.refreshConnection();
                } else if (!isConnectedNet) {
                    listener.showInfo(R.string.service_connect_disable, R.color.conn_state_red);
                } else {
                    listener.showWarning(R.string.service_connect_disable, R.color.conn_state_red);
                }
            }
        }
    }
}
