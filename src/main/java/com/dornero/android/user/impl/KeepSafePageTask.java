package com.dornero.android.user.impl;

import android.app.Activity;

/**
 * Opens the account security (keep safe) page on activity (main thread).
 */
final class KeepSafePageTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;

	KeepSafePageTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
