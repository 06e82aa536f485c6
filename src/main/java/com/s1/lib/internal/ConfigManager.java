/*
 * Loads the SDK settings asset once per process into a Properties table and serves trimmed values
 * by key. The first getInstance call reads the file through the application context, and later
 * calls return that same object whatever context they pass. A missing or unreadable file is logged
 * and leaves the table empty, so every lookup then returns null.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Key/value settings of the SDK from the asset skynet/config.properties (UTF-8).
 */
public final class ConfigManager {

	public static final String CONFIG_FILE = "skynet/config.properties";

	private static ConfigManager sInstance;

	private final Properties properties = new Properties();

	public static synchronized ConfigManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConfigManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	private ConfigManager(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			// Reading through a UTF-8 reader keeps non-ASCII values intact, where Properties.load
			// on a raw stream would decode ISO-8859-1.
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			Log.e("ConfigManager", "cannot read " + CONFIG_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The trimmed value, or null when the key is absent.
	 */
	public String getString(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

}
