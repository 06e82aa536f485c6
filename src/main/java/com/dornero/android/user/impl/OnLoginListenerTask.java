/*
 * Runnable for one listener plugin: it casts the stored plugin to OnLoginListener and calls
 * onUserLoggedIn with the user plugin. A plugin that does not implement OnLoginListener fails the
 * cast.
 */
package com.dornero.android.user.impl;

import com.s1.lib.plugin.interfaces.BasePluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

/**
 * Tells one OnLoginListener plugin that the user has logged in (main thread).
 */
final class OnLoginListenerTask implements Runnable {
	final UserPlugin plugin;
	final BasePluginInterface listener;

	OnLoginListenerTask(UserPlugin plugin, BasePluginInterface listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void run() {
		((OnLoginListener) listener).onUserLoggedIn(plugin);
	}
}
