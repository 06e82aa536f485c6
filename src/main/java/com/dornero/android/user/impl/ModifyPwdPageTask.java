package com.dornero.android.user.impl;

import android.app.Activity;

/**
 * Opens the modify-password page on activity (main thread).
 */
final class ModifyPwdPageTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;

	ModifyPwdPageTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
