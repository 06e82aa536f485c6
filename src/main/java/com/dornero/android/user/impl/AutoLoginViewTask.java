package com.dornero.android.user.impl;

import android.app.Activity;

/**
 * Shows the login entry on activity (main thread): the auto-login dialog when a stored login
 * can be used, otherwise the login view.
 */
final class AutoLoginViewTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;
	final boolean needCutOver;

	AutoLoginViewTask(UserPlugin plugin, Activity activity, boolean needCutOver) {
		this.plugin = plugin;
		this.activity = activity;
		this.needCutOver = needCutOver;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
