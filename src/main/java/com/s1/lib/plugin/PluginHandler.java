/*
 * Sends every message of a plugin's handler to its handlePluginMessage. The main looper is fixed
 * in the constructor, so delivery is always on the main thread.
 */
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of a plugin; messages go to Plugin.handlePluginMessage.
 */
final class PluginHandler extends Handler {

	final Plugin plugin;

	PluginHandler(Plugin plugin) {
		super(Looper.getMainLooper());
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message msg) {
		plugin.handlePluginMessage(msg);
	}

}
