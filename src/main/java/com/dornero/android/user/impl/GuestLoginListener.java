package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;

/**
 * Outcome of a guest login (type 16): the new guest token pair is kept under plugin.guestName.
 */
final class GuestLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;

	GuestLoginListener(UserPlugin plugin) {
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
