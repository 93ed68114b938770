/*
 * Process-wide entry point for the user profile. It holds the UserInfoDao and an AccountHelper,
 * and each loadUserInfo call starts a new LoadUserInfoThread that reports to the caller's handler.
 */
package com.dalbemex.share.userinfo;

import android.content.Context;
import android.os.Handler;

import com.dalbemex.contacts.d.AccountHelper;

public class UserInfoManager {

    /**
     * Reset to false when the singleton is built, and set to true by LoadUserInfoThread after a
     * row is read.
     */
    public static boolean loaded;

    private static final Object lock = new Object();
    private static UserInfoManager instance;

    UserInfoDao userInfoDao;
    
    private AccountHelper contactManager;
    
    private Context context;
    
    private UserInfoManager(Context context) {
    	this.context = context;
    	loaded = false;
        this.userInfoDao = UserInfoDao.getInstance(this.context);
        this.contactManager = AccountHelper.getInstance(this.context);
    }
    
    /**
     * Creates the instance under the lock on first use; later callers' contexts are ignored.
     */
    public static UserInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new UserInfoManager(context);
            }
        }
        return instance;
    }
    
    public void loadUserInfo(final Handler handler){
    	new LoadUserInfoThread(this, handler).start();
    }	
}
