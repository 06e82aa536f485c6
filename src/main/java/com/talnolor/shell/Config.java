/*
 * Loads config.properties into a Properties table the first time instance() is called and serves
 * every later lookup from that table. Three fields are copied from the table during construction;
 * getString reads any key.
 */
package com.talnolor.shell;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The shell's game config. It is read from the class path resource config.properties next to this
 * class, so it can be used before any Context exists (the game activity reads it in its field
 * initialisers). The public fields hold the same values as getString for their keys.
 */
public class Config {
	private static final String TAG = "game123";
	private static final String RESOURCE = "config.properties";
	/**
	 * Created lazily under the class lock, so concurrent first calls still load the resource only
	 * once.
	 */
	private static Config sInstance = null;

	private final Properties mProps = new Properties();

	public final String QD_Code1;
	public final String QD_Code2;
	public final String Game_Key;

	public static synchronized Config instance() {
		if (sInstance == null) {
			sInstance = new Config();
		}
		return sInstance;
	}

	private Config() {
		InputStream in = Config.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			// A missing resource leaves the table empty, and a read error may leave it partly
			// filled; lookups then return their defaults instead of failing.
			Log.e(TAG, "config resource " + RESOURCE + " not found, every key gives its default");
		} else {
			try {
				// Read as UTF-8 through a Reader; Properties.load on a raw stream would decode it
				// as ISO-8859-1.
				mProps.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				Log.e(TAG, "config resource " + RESOURCE + " unreadable", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		QD_Code1 = getString("QD_Code1", "");
		QD_Code2 = getString("QD_Code2", "");
		Game_Key = getString("Game_Key", "");
	}

	/**
	 * Returns the value of key, or defaultValue when the config has no such key.
	 */
	public String getString(String key, String defaultValue) {
		String value = mProps.getProperty(key);
		return value == null ? defaultValue : value;
	}
}
