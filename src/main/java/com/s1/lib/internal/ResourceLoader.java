/*
 * Process-wide singleton that hands the ConfigManager settings to plugins.
 */
package com.s1.lib.internal;

import android.content.Context;

/**
 * Plugin-facing view of the SDK settings (Plugin.getConfig); the values come from ConfigManager.
 */
public final class ResourceLoader {

	private static ResourceLoader sInstance;

	private final ConfigManager config;

	public static synchronized ResourceLoader getInstance(Context context) {
		if (sInstance == null) {
			// The first context creates both singletons; later contexts are ignored.
			sInstance = new ResourceLoader(ConfigManager.getInstance(context));
		}
		return sInstance;
	}

	private ResourceLoader(ConfigManager config) {
		this.config = config;
	}

	public String getValue(String key) {
		return config.getString(key);
	}

}
