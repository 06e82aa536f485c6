/*
 * Shows KeepSafeDialog on the stored activity only when the plugin reports an authorized user.
 * Otherwise it shows the please-login toast and opens no dialog.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.KeepSafeDialog;

/**
 * Opens the account security (keep safe) page on activity (main thread); without a login it only says so.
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
		// The page's requests act for the signed-in player.
		if (!plugin.isAuthorized()) {
			plugin.makeToast(plugin.getString("string_please_login"));
			return;
		}
		new KeepSafeDialog(activity, plugin).show();
	}
}
