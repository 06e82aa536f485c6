package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Account answer of a login with a stored guest token.
 */
final class GuestAccountCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;

	GuestAccountCallback(UserPlugin plugin) {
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
