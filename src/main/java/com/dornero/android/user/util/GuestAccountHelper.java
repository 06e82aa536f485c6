/*
 * Stores guest token pairs in the private preferences file dgc_guest_accounts as two entries per
 * guest, name + ".token" and name + ".secret", and reads them back as a map. One instance serves
 * the whole process.
 */
package com.dornero.android.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Guest accounts kept on the device, by guest name: the token pair of each, under the keys
 * "token" and "secret".
 */
public class GuestAccountHelper {
	private static final String PREF_NAME = "dgc_guest_accounts";
	private static GuestAccountHelper instance;
	private final SharedPreferences prefs;

	private GuestAccountHelper(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized GuestAccountHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an activity; the
			// context passed to later calls is ignored.
			instance = new GuestAccountHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns null when no complete token pair is stored under name.
	 */
	public Map<String, String> getGuestAccount(String name) {
		String token = prefs.getString(name + ".token", null);
		String secret = prefs.getString(name + ".secret", null);
		// A name with only one of the two entries is treated the same as a name with no entry.
		if (token == null || secret == null) {
			return null;
		}
		Map<String, String> account = new HashMap<String, String>();
		account.put("token", token);
		account.put("secret", secret);
		return account;
	}

	public void saveGuestAccount(String name, String token, String secret) {
		// Both keys go into one commit, which writes synchronously, so they are saved together;
		// for name "g1" the keys are "g1.token" and "g1.secret".
		prefs.edit().putString(name + ".token", token).putString(name + ".secret", secret).commit();
	}

	/** Forgets the pair stored under name, e.g. after the server refused it. */
	public void removeGuestAccount(String name) {
		prefs.edit().remove(name + ".token").remove(name + ".secret").commit();
	}
}
