/*
 * Background service that fills in the local user's identity when it is created: onCreate starts
 * an InitThread, which runs initUserInfo to make sure a client serial number, a nickname and a
 * stored UserInfo profile exist. Missing values are generated and saved once, so later runs find
 * them and change nothing. Clients that bind receive a UserBinder wrapping this service.
 */
package com.dalbemex.dankesharehotspot.service;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dalbemex.contacts.d.AccountHelper;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.userinfo.UserInfo;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.StringUtils;

import java.util.UUID;

public class UserService extends Service implements PacketListener {
    private UserBinder binder;
    private Context appContext;

    private void startInitThread() {
        new InitThread(this).start();
    }

    /**
     * Runs on the InitThread, not the main thread. The serial and nickname must be saved before
     * the profile is built, because the new UserInfo reads both back from PrefsHelper.
     */
    final void initUserInfo() {
        Context appContext = this.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //保存cid
        //1、是否要保存客户端序列号，先检查是否为第一次运行，如果是取出序列号并保存
        //将保存的序列号去除，判断是否为空
        String cid = PrefsHelper.getClientSerialNumber(this);
        if (StringUtils.isEmpty(cid)) {
            String serialNumber = tm.getDeviceId();
            if (serialNumber == null || StringUtils.isEmpty(serialNumber.trim())) {
                // The fallback serial is a random UUID with its hyphens removed, so 36 characters
                // become 32 hex digits.
                serialNumber = UUID.randomUUID().toString().replaceAll("-", "");
            }
            PrefsHelper.setClientSerialNumber(this, serialNumber);
        }
        //保存自己的昵称，如果是第一次保存，将手机的型号更新为昵称
        String nickName = PrefsHelper.getNickName(this);
        if (StringUtils.isEmpty(nickName)) {
            // The device model name is the first choice; a blank model falls back to a
            // 32-character random id, as for the serial.
            nickName = Build.MODEL;
            if (nickName == null || StringUtils.isEmpty(nickName.trim())) {
                nickName = UUID.randomUUID().toString().replaceAll("-", "");
            }
            PrefsHelper.setNickName(this, nickName);
        }
        AccountHelper ah = AccountHelper.getInstance(appContext);
        UserInfoDao userInfoDao = UserInfoDao.getInstance(appContext);
        UserInfo userInfo = userInfoDao.loadUserInfo();
        Bitmap photoBitmap = FileHelper.getRandomHeadBitmap(appContext);
        //不存在？
        if (userInfo == null) {
            // A profile is created only when none is stored; an existing one is left untouched,
            // even if the accounts or nickname have changed since.
            UserInfo user = new UserInfo();
            Account[] accounts = ah.getGoogleAccounts(appContext);
            //都没有获得的话
            if (accounts == null || accounts.length <= 0) {
                user.setPhoto(photoBitmap);
                user.setEmail("");
                user.setFirstName("");
                user.setMainName("");
                user.setCid(PrefsHelper.getClientSerialNumber(appContext));
                user.setAccountName(PrefsHelper.getNickName(appContext));
                user.setNumber(ah.getPhoneNumber());
                userInfoDao.saveUserInfo(user);
            } else {
                user.setPhoto(photoBitmap);
                // Only the first Google account is used; its name, e.g. "user@host", gives the
                // main name "user", the text before the first "@".
                String email = accounts[0].name;
                user.setEmail(email);
                user.setFirstName("");
                user.setMainName(email.substring(0, email.indexOf("@")));
                user.setCid(PrefsHelper.getClientSerialNumber(appContext));
                user.setAccountName(PrefsHelper.getNickName(appContext));
                user.setNumber(ah.getPhoneNumber());
                userInfoDao.saveUserInfo(user);
            }
            //获取到用户名之后，发送广播
            Intent intent = new Intent();
            // Sent only on the run that created the profile; later runs send nothing.
            intent.setAction("com.dalbemex.share.LOAD_SERVICEUSER_NAME");
            appContext.sendBroadcast(intent);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder made in onCreate; after onDestroy it is null.
        return binder;
    }

    @Override
    public void onCreate() {
        binder = new UserBinder(this);
        // appContext is set before the init thread starts; initUserInfo reads the application context itself.
        appContext = this.getApplicationContext();
        //call after context initialized
        startInitThread();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        appContext = null;
        binder = null;
        super.onDestroy();
    }

    @Override
    public void onPacket(String id, int length, String name, String ip, String host, String crc, byte[] message) {

    }

}
