package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;

/**
 * Registers an account (type "1" is the quick register-and-login) and hands the answer to
 * callback. Runs on the request executor.
 */
final class RegisterTask implements Runnable {
	final UserPlugin plugin;
	final String type;
	final String username;
	final String code;
	final String password;
	final RequestCallback callback;

	RegisterTask(UserPlugin plugin, String type, String username, String code, String password,
			RequestCallback callback) {
		this.plugin = plugin;
		this.type = type;
		this.username = username;
		this.code = code;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
