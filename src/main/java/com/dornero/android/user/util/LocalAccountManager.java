/*
 * Process-wide singleton for removing the locally remembered login accounts, which live in the
 * private preferences file dgc_local_accounts keyed by account name; each call takes a context to
 * open that file.
 */
package com.dornero.android.user.util;

import android.content.Context;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The accounts that have signed in on this device, offered by the login view; kept in private
 * preferences by account name.
 */
public class LocalAccountManager {
	private static final String PREF_NAME = "dgc_local_accounts";
	private static LocalAccountManager instance;

	private LocalAccountManager() {
	}

	public static synchronized LocalAccountManager getInstance() {
		if (instance == null) {
			instance = new LocalAccountManager();
		}
		return instance;
	}

	/** Forgets every local account. */
	public void reset(Context context) {
		// clear removes every entry in the file, and commit writes it synchronously before
		// returning.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Forgets the account called name; handler, when not null, gets OK afterwards.
	 */
	public void removeAccount(Context context, String name, PluginResultHandler handler) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(name).commit();
		if (handler != null) {
			// OK is sent even when nothing was stored under name.
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}
}
