/*
 * Chooses the login entry at run time, so the token check sees the pair stored when the task runs,
 * not when it was posted.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.dornero.android.user.ui.LoginDialog;

/**
 * Shows the login entry on activity (main thread): the auto-login dialog when a stored login can
 * be used (needCutOver and a stored token pair), otherwise the login view.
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
		UserHelper helper = plugin.getUserHelper();
		// Both halves of the pair are needed. With needCutOver false the dialog is skipped even if
		// a token is stored.
		if (needCutOver && helper.getTokenKey() != null && helper.getTokenSecret() != null) {
			try {
				new LoginDialog(activity, plugin).show();
				return;
			} catch (RuntimeException e) {
				// e.g. the activity has gone; the login view is tried instead
				if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "auto login dialog failed", e);
			}
		}
		// needCutOver is passed on unchanged.
		plugin.getUiTool().showLoginView(needCutOver, null);
	}
}
