/*
 * A Runnable that does all its work in run: it resolves module.key through the PluginManager and,
 * when a plugin answers, calls that plugin's login with the user plugin's current activity;
 * otherwise it shows the not-available toast and stops. Nothing happens at construction, and the
 * task keeps the user plugin and module so the handler created in run receives them through this
 * task.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.bean.UserModule;

/**
 * Starts the login module plugin described by module (the plugin named module.key, through its
 * login(Activity, PluginResultHandler)); its result comes back through a ModuleResultHandler. A
 * module whose plugin is not in this build is reported as not available.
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
		// A null key counts as no plugin and never reaches the PluginManager, so a module entry
		// without a key attribute ends in the same toast.
		Plugin modulePlugin = module.key == null ? null
				: PluginManager.getInstance(null).getPlugin(module.key);
		if (modulePlugin == null) {
			if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "no plugin for module " + module.id);
			plugin.showToast(plugin.getString("module_not_available"));
			return;
		}
		// The argument types must line up with the values: Activity with plugin.getActivity() and
		// PluginResultHandler with a ModuleResultHandler given this task.
		modulePlugin.invoke("login", new Class<?>[] { Activity.class, PluginResultHandler.class },
				new Object[] { plugin.getActivity(), new ModuleResultHandler(this) });
	}
}
