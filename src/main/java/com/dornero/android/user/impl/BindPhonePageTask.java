package com.dornero.android.user.impl;

import android.app.Activity;

/**
 * Opens the bind-phone page on activity (main thread).
 */
final class BindPhonePageTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;

	BindPhonePageTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
