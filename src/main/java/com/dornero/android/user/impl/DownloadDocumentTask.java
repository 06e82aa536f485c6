package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Asks for the address of a cloud save, downloads it and reports the bytes to handler. Runs on
 * the request executor.
 */
final class DownloadDocumentTask implements Runnable {
	final UserPlugin plugin;
	final String documentName;
	final PluginResultHandler handler;

	DownloadDocumentTask(UserPlugin plugin, String documentName, PluginResultHandler handler) {
		this.plugin = plugin;
		this.documentName = documentName;
		this.handler = handler;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
