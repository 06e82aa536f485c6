package com.dornero.android.user.impl;

/**
 * Fetches the account with the token in SkynetCache; with isLogin the account becomes the logged-in one. Runs on the request executor.
 */
final class AccountInfoTask implements Runnable {
	final UserPlugin plugin;
	final boolean isLogin;
	final boolean refreshToken;
	final UserPlugin.AccountCallback listener;

	AccountInfoTask(UserPlugin plugin, boolean isLogin, boolean refreshToken,
			UserPlugin.AccountCallback listener) {
		this.plugin = plugin;
		this.isLogin = isLogin;
		this.refreshToken = refreshToken;
		this.listener = listener;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
