package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Uploads a cloud save and reports to handler. Runs on the request executor.
 */
final class StoreDocumentTask implements Runnable {
	final UserPlugin plugin;
	final String documentName;
	final byte[] documentData;
	final PluginResultHandler handler;

	StoreDocumentTask(UserPlugin plugin, String documentName, byte[] documentData,
			PluginResultHandler handler) {
		this.plugin = plugin;
		this.documentName = documentName;
		this.documentData = documentData;
		this.handler = handler;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
