package com.dalbemex.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：一个 SharedPreferences 文件的静态读写。
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "share_settings";

    private static final String KEY_CLIENT_SERIAL = "client_serial_number";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_SOCKET_PORT = "socket_port";
    private static final String KEY_VERSION_CODE = "saved_version_code";
    private static final String KEY_CANCEL_INSTALL = "cancel_install";
    private static final String KEY_AUTO_RECEIVE = "auto_receive";
    private static final String KEY_KP_CONSUMER_KEY = "kuaipan_consumer_key";
    private static final String KEY_KP_CONSUMER_SECRET = "kuaipan_consumer_secret";
    private static final String KEY_KP_OAUTH_TOKEN = "kuaipan_oauth_token";
    private static final String KEY_KP_OAUTH_TOKEN_SECRET = "kuaipan_oauth_token_secret";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // 客户端序列号（IMEI 或随机 UUID）
    public static String getClientSerialNumber(Context context) {
        return getString(context, KEY_CLIENT_SERIAL);
    }

    public static String getClientId(Context context) {
        return getClientSerialNumber(context);
    }

    public static void setClientSerialNumber(Context context, String serial) {
        putString(context, KEY_CLIENT_SERIAL, serial);
    }

    // 自己发出的条目：发送者序列号等于本机序列号
    public static String getDefaultValue(Context context) {
        return getClientSerialNumber(context);
    }

    public static String getNickName(Context context) {
        return getString(context, KEY_NICK_NAME);
    }

    public static void setNickName(Context context, String nickName) {
        putString(context, KEY_NICK_NAME, nickName);
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public static String getKuaipanConsumerKey(Context context) {
        return getString(context, KEY_KP_CONSUMER_KEY);
    }

    public static void setKuaipanConsumerKey(Context context, String value) {
        putString(context, KEY_KP_CONSUMER_KEY, value);
    }

    public static String getKuaipanConsumerSecret(Context context) {
        return getString(context, KEY_KP_CONSUMER_SECRET);
    }

    public static void setKuaipanConsumerSecret(Context context, String value) {
        putString(context, KEY_KP_CONSUMER_SECRET, value);
    }

    public static String getKuaipanOauthToken(Context context) {
        return getString(context, KEY_KP_OAUTH_TOKEN);
    }

    public static void setKuaipanOauthToken(Context context, String value) {
        putString(context, KEY_KP_OAUTH_TOKEN, value);
    }

    public static String getKuaipanOauthTokenSecret(Context context) {
        return getString(context, KEY_KP_OAUTH_TOKEN_SECRET);
    }

    public static void setKuaipanOauthTokenSecret(Context context, String value) {
        putString(context, KEY_KP_OAUTH_TOKEN_SECRET, value);
    }

    public static int getSocketPort(Context context) {
        return prefs(context).getInt(KEY_SOCKET_PORT, 0);
    }

    public static void setSocketPort(Context context, int port) {
        prefs(context).edit().putInt(KEY_SOCKET_PORT, port).commit();
    }

    // 引导/提示页是否还要显示：没写过的键为 true
    public static boolean getShareBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void setShareBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean hasShareSetting(Context context, String key) {
        return prefs(context).contains(key);
    }

    // 已处理过新版本介绍的版本号
    public static int getSavedVersionCode(Context context) {
        return prefs(context).getInt(KEY_VERSION_CODE, 0);
    }

    public static int getWifiHotProgress(Context context) {
        return getSavedVersionCode(context);
    }

    public static void setSavedVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public static boolean isCancelInstall(Context context) {
        return prefs(context).getBoolean(KEY_CANCEL_INSTALL, false);
    }

    public static void setCancelInstallFlag(Context context) {
        prefs(context).edit().putBoolean(KEY_CANCEL_INSTALL, true).commit();
    }

    // 收到的条目是否自动开始下载
    public static boolean isAutoReceive(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_RECEIVE, true);
    }

    // 升级服务器和 XMPP 中转所在的主机，默认是代码里写的地址
    public static String getServerHost(Context context) {
        return prefs(context).getString("server_host", "203.0.113.10");
    }

    public static void setServerHost(Context context, String host) {
        putString(context, "server_host", host);
    }

    // 云端 API（快盘文件、用户目录、市场查询）的地址，默认是代码里写的快盘地址
    public static String getCloudServer(Context context) {
        return prefs(context).getString("cloud_server", "http://api-content.dfs.kuaipan.cn");
    }

    public static void setCloudServer(Context context, String url) {
        putString(context, "cloud_server", url);
    }
}
