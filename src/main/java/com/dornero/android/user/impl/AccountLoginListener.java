package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of an account and password login (type 0): with the token the account is fetched, then
 * loginParams.listener hears the result.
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
		plugin.saveToken(token, secret);
		plugin.notifyLoginProcessStatus(true);
		plugin.getAccountInfo(new TokenLoginCallback(plugin, loginParams.listener), true, false);
	}

	@Override
	public void onLoginFailed(ServerError error) {
		plugin.notifyLoginProcessStatus(false);
		TokenLoginCallback.report(loginParams.listener, error);
	}
}
