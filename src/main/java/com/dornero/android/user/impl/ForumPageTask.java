/*
 * Builds a ForumDialog for the stored activity and plugin and shows it; it has to run on the main
 * thread because it creates a dialog.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.ForumDialog;

/**
 * Opens the forum dialog on activity (main thread).
 */
final class ForumPageTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;

	ForumPageTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		new ForumDialog(activity, plugin).show();
	}
}
