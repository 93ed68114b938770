package com.dalbemex.contacts.d;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

public class AccountHelper {
	private static final Object lock = new Object();
	private static AccountHelper instance;
	
	private Context context;
	private AccountManager accountManager;
	
	private AccountHelper(Context context) {
		this.context = context;
		this.accountManager = AccountManager.get(this.context);
	}
	
	/**
	 * The first Context is kept for the lifetime of the singleton; contexts passed on later calls
	 * are ignored.
	 */
	public static AccountHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AccountHelper(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Get phone number of the device
	 * @return String phone number
	 */
	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// May return null or an empty string when the number is not available.
		return tm.getLine1Number();
	}
	
	/**
	 * Get the accounts which has Google as the account provider
	 * @return Google Accounts
	 */
	public Account[] getGoogleAccounts(Context context) {
		// Uses the Context passed as an argument, not the one stored in the singleton.
		AccountManager accountManager = AccountManager.get(context);
		return accountManager.getAccountsByType("com.google");
	}
	
}
