/*
 * Writes a UserInfo's username, token and secret into the private preferences file named by
 * PREF_NAME. The singleton holds no state of its own, and each save overwrites all three keys; a
 * null info writes nothing.
 */
package com.dornero.android.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornero.android.user.bean.UserInfo;

/**
 * Keeps the last signed-in user (name and token pair) in private preferences.
 */
public class UserInfoStore {
	private static final String PREF_NAME = "dgc_user_info";
	private static UserInfoStore instance;

	private UserInfoStore() {
	}

	/**
	 * Synchronized, so two threads calling this together still get the same instance.
	 */
	public static synchronized UserInfoStore getInstance() {
		if (instance == null) {
			instance = new UserInfoStore();
		}
		return instance;
	}

	public void save(Context context, UserInfo info) {
		if (info == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		// A null field removes its key, because putString with a null value acts as a remove.
		editor.putString("username", info.username);
		editor.putString("token", info.token);
		editor.putString("secret", info.secret);
		// commit writes the file before returning.
		editor.commit();
	}
}
