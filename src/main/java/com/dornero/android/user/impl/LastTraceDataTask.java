package com.dornero.android.user.impl;

/**
 * Sends the trace data saved in the trace file while offline. Runs on the request executor.
 */
final class LastTraceDataTask implements Runnable {
	final UserPlugin plugin;

	LastTraceDataTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
