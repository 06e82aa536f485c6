package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of an OAuth login (type 15); reports to listener.
 */
final class OAuthLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;
	final UserPlugin.LoginListener listener;

	OAuthLoginListener(UserPlugin plugin, UserPlugin.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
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
