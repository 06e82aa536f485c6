package com.dornero.android.user.impl;

import com.dornero.android.user.bean.UserModule;

/**
 * Starts the login module plugin described by module; its result comes back through a
 * ModuleResultHandler.
 */
final class StartModuleTask implements Runnable {
	final UserPlugin plugin;
	final UserModule module;

	StartModuleTask(UserPlugin plugin, UserModule module) {
		this.plugin = plugin;
		this.module = module;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
