package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of the background login (type 4): tells the waiting handlers, and after a failure schedules the next try.
 */
final class BackgroundLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;

	BackgroundLoginListener(UserPlugin plugin) {
		this.plugin = plugin;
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
