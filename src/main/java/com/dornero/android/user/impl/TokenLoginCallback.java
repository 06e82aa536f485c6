package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Account answer of a token login (ledouLoginActionByToken); reports to listener.
 */
final class TokenLoginCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;
	final UserPlugin.LoginListener listener;

	TokenLoginCallback(UserPlugin plugin, UserPlugin.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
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
