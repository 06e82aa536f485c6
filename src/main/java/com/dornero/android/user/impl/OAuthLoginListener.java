/*
 * Receives the token pair of a login request. On success it stores the token, marks the login as
 * in progress, and fetches the account through a TokenLoginCallback that reports to listener. On
 * failure it clears the in-progress status and passes the error to listener through
 * TokenLoginCallback.report.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of an OAuth login (type 15), and of an account login (AccountLoginListener): with the
 * token the account is fetched, then listener hears the result.
 */
class OAuthLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;
	final UserPlugin.LoginListener listener;

	OAuthLoginListener(UserPlugin plugin, UserPlugin.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onLoginSucceeded(String token, String secret) {
		plugin.saveToken(token, secret);
		plugin.notifyLoginProcessStatus(true);
		plugin.getAccountInfo(new TokenLoginCallback(plugin, listener), true, false);
	}

	@Override
	public void onLoginFailed(ServerError error) {
		plugin.notifyLoginProcessStatus(false);
		TokenLoginCallback.report(listener, error);
	}
}
