package com.dornero.android.user.impl;

/**
 * Fetches the guest account with the token in SkynetCache; with isLogin it becomes the logged-in one. Runs on the request executor.
 */
final class GuestAccountInfoTask implements Runnable {
	final UserPlugin plugin;
	final boolean isLogin;
	final boolean refreshToken;
	final UserPlugin.AccountCallback listener;

	GuestAccountInfoTask(UserPlugin plugin, boolean isLogin, boolean refreshToken,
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
