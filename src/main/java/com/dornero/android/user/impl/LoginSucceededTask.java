package com.dornero.android.user.impl;

/**
 * Runs on the main thread once a login has its account: sets the current user and delivers the
 * login result.
 */
final class LoginSucceededTask implements Runnable {
	final UserPlugin plugin;

	LoginSucceededTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
