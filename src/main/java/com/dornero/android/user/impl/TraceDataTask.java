package com.dornero.android.user.impl;

import java.util.HashMap;

/**
 * Sends one set of the game's trace data. Runs on the request executor.
 */
final class TraceDataTask implements Runnable {
	final UserPlugin plugin;
	final HashMap<String, String> parameters;

	TraceDataTask(UserPlugin plugin, HashMap<String, String> parameters) {
		this.plugin = plugin;
		this.parameters = parameters;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
