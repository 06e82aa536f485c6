/*
 * Builds a GuildDialog for the stored activity and plugin and shows it; it has to run on the main
 * thread because it creates a dialog.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.GuildDialog;

/**
 * Opens the guild dialog on activity (main thread).
 */
final class GuildViewTask implements Runnable {
	final UserPlugin plugin;
	final Activity activity;

	GuildViewTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		new GuildDialog(activity, plugin).show();
	}
}
