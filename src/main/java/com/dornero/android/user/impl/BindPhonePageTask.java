/*
 * Authorization is checked when the task runs, not when it is posted, so a logout in between shows
 * the message instead of the page.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.BindPhoneDialog;

/**
 * Opens the bind-phone page on activity (main thread); without a login it only says so.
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
		// The page's requests act for the signed-in player.
		if (!plugin.isAuthorized()) {
			// The message is the plugin's string_please_login text.
			plugin.makeToast(plugin.getString("string_please_login"));
			return;
		}
		new BindPhoneDialog(activity, plugin).show();
	}
}
