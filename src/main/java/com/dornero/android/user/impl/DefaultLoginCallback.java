/*
 * Holds nothing but the plugin, so one instance can serve any number of logins.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * The plugin's default account callback: a success needs nothing more (the login result goes
 * out through onAccountRetrieveSucceeded), a failure is shown.
 */
final class DefaultLoginCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;

	DefaultLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Account account) {
		// account.player is non-null when the call comes from AccountInfoTask, which turns a
		// missing player into onError.
		if (SkynetConfig.DEBUG_VERSION) Log.d(UserPlugin.TAG, "logged in: " + account.player.id);
	}

	@Override
	public void onError(ServerError error) {
		// Shows the whole ServerError text, not only err_detail.
		plugin.showToast(error.toString());
	}
}
