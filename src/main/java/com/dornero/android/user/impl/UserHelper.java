/*
 * Wraps one private SharedPreferences file: each getter reads with a fixed default and each setter
 * writes through its own edit and commit, so the value is on disk when the call returns.
 * setSession is the one method that also reaches outside the file, writing the token pair into the
 * SkynetCache. Several getters are aliases of others and read the same keys.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;

/**
 * The user plugin's stored state: the last login (name and player id), the token pair, the
 * system password and the account-reset flag. Everything lives in private preferences.
 */
public class UserHelper {
	/**
	 * The file name and key strings are what stored data is found by; changing one leaves values
	 * saved under the old name unread.
	 */
	private static final String PREF_NAME = "dgc_user";
	private static final String KEY_NEEDS_RESET = "needs_account_reset";
	private static final String KEY_LAST_NAME = "last_login_name";
	private static final String KEY_LAST_USER_ID = "last_login_user_id";
	private static final String KEY_TOKEN = "token_key";
	private static final String KEY_SECRET = "token_secret";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_SYSTEM_PWD = "system_pwd";
	private static final String KEY_SYSTEM_PWD_OWNER = "system_pwd_owner";

	private final SharedPreferences prefs;

	UserHelper(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	boolean needsAccountReset() {
		// False when the flag was never written.
		return prefs.getBoolean(KEY_NEEDS_RESET, false);
	}

	void setNeedsAccountReset(boolean needsReset) {
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		prefs.edit().putBoolean(KEY_NEEDS_RESET, needsReset).commit();
	}

	public String getLastUserId() {
		return prefs.getString(KEY_LAST_USER_ID, null);
	}

	public String getLastNickname() {
		return prefs.getString(KEY_LAST_NAME, null);
	}

	/** The name shown for the last login, e.g. a nickname or a masked phone number. */
	public String getUsername() {
		return getLastNickname();
	}

	public void saveLastLogin(String name, String userId) {
		// Name and user id go in one edit, so they are written together.
		prefs.edit().putString(KEY_LAST_NAME, name).putString(KEY_LAST_USER_ID, userId).commit();
	}

	public String getTokenKey() {
		return prefs.getString(KEY_TOKEN, null);
	}

	public String getTokenSecret() {
		return prefs.getString(KEY_SECRET, null);
	}

	public String getToken() {
		return getTokenKey();
	}

	public String getSecret() {
		return getTokenSecret();
	}

	public void saveToken(String tokenKey, String tokenSecret) {
		prefs.edit().putString(KEY_TOKEN, tokenKey).putString(KEY_SECRET, tokenSecret).commit();
	}

	/**
	 * Sets the session used by requests: the stored token pair and the request cache. Null values
	 * with ready false end the session, so the next login has to sign in again.
	 */
	public void setSession(String tokenKey, boolean ready, String tokenSecret) {
		// The pair is kept in both places: preferences for later runs and the cache for requests.
		saveToken(tokenKey, tokenSecret);
		SkynetCache cache = SkynetCache.get();
		cache.put("access_token", tokenKey);
		cache.put("token_secret", tokenSecret);
		cache.put("is_token_ready", ready);
		cache.commit();
	}

	/**
	 * How the last login was made (UserPlugin.loginType: 1 account, 2 Sina, 3 Tencent, 4 Renren,
	 * else a module id); the auto-login dialog logs in the same way.
	 */
	public int getLoginType() {
		// Defaults to 1, the account login, when no login type was ever saved.
		return prefs.getInt(KEY_LOGIN_TYPE, 1);
	}

	void saveLoginType(int loginType) {
		prefs.edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
	}

	public String getSystemPwd() {
		return prefs.getString(KEY_SYSTEM_PWD, null);
	}

	/** Nickname of the account the system password belongs to. */
	public String getSystemPwdOwner() {
		return prefs.getString(KEY_SYSTEM_PWD_OWNER, null);
	}
}
