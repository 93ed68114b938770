package com.dalbemex.share.callback;

import android.content.Intent;

import java.util.List;

/**
 * 热点和Wifi连接状态的回调，由 WifiStateReceiver 和 WifiConnectCheckTask 调用。
 */
public interface ServiceStateCallback {
	// 网络连接变化
	void onHotspotState(Intent intent);

	// 扫描到的热点列表，按信号强度排序
	void onWifiListUpdated(List list);

	// 已连上热点并取得IP
	void onConnectionUpdate();

	// 本地服务器启动中
	void onHotspotOff();

	// 本地服务器已启动
	void onHotspotOn();

	// 连接热点失败
	void onIdle();

	// 客户端连接中
	void onConnectionIdle();

	// 客户端已连接
	void onConnected();

	// 客户端连接断开
	void onDisconnectPrompt();

	// 客户端连接超时
	void onReset();

	// 本地服务器启动超时
	void onDetached();
}
