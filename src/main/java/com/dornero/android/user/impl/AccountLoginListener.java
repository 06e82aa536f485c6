package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of an account and password login (type 0); reports to loginParams.listener.
 */
final class AccountLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;
	final UserPlugin.LoginParams loginParams;

	AccountLoginListener(UserPlugin plugin, UserPlugin.LoginParams loginParams) {
		this.plugin = plugin;
		this.loginParams = loginParams;
	}

	@Override
	public void onLoginSucceeded(String token, String secret) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void onLoginFailed(ServerError error) {
		throw new UnsupportedOperationException("not yet");
	}
}
