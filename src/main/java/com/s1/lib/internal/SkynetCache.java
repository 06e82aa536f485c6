/*
 * Keeps the SDK's session values in one in-memory map shared by the process, seeded from the
 * 'skynet_cache' preferences when the singleton is built. put() changes only the map, and commit()
 * writes every entry back synchronously, booleans as booleans and everything else as text.
 * get(Context) must run once before the no-argument get(). The credential getters read fixed keys
 * from the same map.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.config.SkynetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide session values (credentials, tokens, cached content) and the current activity.
 * put() is visible at once; commit() saves the values to the preferences "skynet_cache", which
 * the next process reads back when it creates the cache.
 */
public final class SkynetCache {

	private static SkynetCache sInstance;

	private final Context appContext;
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private final SharedPreferences prefs;
	private Activity currentActivity;

	public static synchronized SkynetCache get(Context context) {
		if (sInstance == null) {
			// Takes the application context when there is one, so the process-wide object holds no
			// activity through this field.
			sInstance = new SkynetCache(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	/**
	 * Throws IllegalStateException before get(Context) has created the cache.
	 */
	public static synchronized SkynetCache get() {
		if (sInstance == null) {
			throw new IllegalStateException("SkynetCache.get(Context) has not been called");
		}
		return sInstance;
	}

	private SkynetCache(Context appContext) {
		this.appContext = appContext;
		this.prefs = appContext.getSharedPreferences("skynet_cache", Context.MODE_PRIVATE);
		// Values from earlier commits are available from the first get(), in the types the
		// preferences held.
		values.putAll(prefs.getAll());
	}

	public synchronized void put(String key, String value) {
		// A null value is kept as a key with no value, and commit() then removes that key from the
		// preferences.
		values.put(key, value);
	}

	public synchronized void put(String key, boolean value) {
		values.put(key, value);
	}

	public synchronized void commit() {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) e.getValue());
			} else if (e.getValue() != null) {
				editor.putString(e.getKey(), e.getValue().toString());
			} else {
				editor.remove(e.getKey());
			}
		}
		// Writes to disk before returning, so a call on the main thread blocks that thread.
		editor.commit();
	}

	public synchronized String getString(String key) {
		Object value = values.get(key);
		// Non-string values come back as text: a stored true returns "true".
		return value == null ? null : value.toString();
	}

	public synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public synchronized Activity getCurrentActivity() {
		return currentActivity;
	}

	public Context getApplicationContext() {
		return appContext;
	}

	public String getSdkVersion() {
		// Version and channel come from SkynetConfig, not from this map.
		return SkynetConfig.getSdkVersion();
	}

	public String getChannelId() {
		return SkynetConfig.getChannelId();
	}

	public String getConsumerKey() {
		return getString("consumer_key");
	}

	public String getConsumerSecret() {
		return getString("consumer_secret");
	}

	public String getAccessToken() {
		return getString("access_token");
	}

	public String getTokenSecret() {
		return getString("token_secret");
	}

}
