package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * The plugin's default account callback for logins started from its own views.
 */
final class DefaultLoginCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;

	DefaultLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Account account) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void onError(ServerError error) {
		throw new UnsupportedOperationException("not yet");
	}
}
