/*
 * No logic and no checks: nothing here makes ids unique or proves that key names a registered
 * plugin.
 */
package com.dornero.android.user.bean;

/**
 * One login module of usermodule_config.xml. id becomes the loginType of a module login; a module
 * with init false is not started.
 */
public class UserModule {
	public int id;
	public boolean init;
	/** Text of its button in the module chooser. */
	public String name;
	/** Name of the plugin that logs in (started through its login(Activity, PluginResultHandler)). */
	public String key;
}
