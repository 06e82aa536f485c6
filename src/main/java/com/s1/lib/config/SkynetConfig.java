/*
 * Holds the SDK settings in static fields that checkConfig fills from ConfigManager. The getters
 * only return those fields, so they give defaults or null until checkConfig has run. Optional keys
 * fall back to defaults, while a missing required key makes checkConfig throw.
 */
package com.s1.lib.config;

import android.content.Context;

import com.s1.lib.internal.ConfigManager;

/**
 * SDK settings, read by checkConfig from the asset skynet/config.properties (see ConfigManager).
 */
public final class SkynetConfig {

	/** Debug logs on/off (key debug_version). */
	public static boolean DEBUG_VERSION = false;

	/** SDK flavour (key sdk_type); 1 is the standalone flavour that saves auto-login users. */
	public static int SDK_TYPE = 0;

	static boolean sOnlineGame = true;
	static String sChannelId;
	static String sSdkVersion;
	static String sServerUrl;

	private SkynetConfig() {
	}

	/**
	 * Loads the config asset. Throws IllegalStateException when the asset or one of the required keys
	 * channel_id, sdk_version, server_url is missing.
	 */
	public static synchronized void checkConfig(Context context) {
		ConfigManager config = ConfigManager.getInstance(context);
		// DEBUG_VERSION and SDK_TYPE are assigned before the required keys are checked, so a call
		// that throws later leaves them updated while the other fields keep their old values.
		// parseBoolean is true only for "true", in any case.
		DEBUG_VERSION = Boolean.parseBoolean(config.getString("debug_version"));
		String sdkType = config.getString("sdk_type");
		// A non-numeric sdk_type throws NumberFormatException out of checkConfig.
		SDK_TYPE = sdkType == null ? 0 : Integer.parseInt(sdkType.trim());
		String online = config.getString("online_game");
		// A missing online_game means online; any other value than "true", such as "yes", means
		// offline.
		sOnlineGame = online == null || Boolean.parseBoolean(online);
		sChannelId = require(config, "channel_id");
		sSdkVersion = require(config, "sdk_version");
		String url = require(config, "server_url");
		sServerUrl = url.endsWith("/") ? url : url + "/";
	}

	private static String require(ConfigManager config, String key) {
		String value = config.getString(key);
		if (value == null || value.length() == 0) {
			throw new IllegalStateException("missing " + key + " in " + ConfigManager.CONFIG_FILE);
		}
		return value;
	}

	public static boolean isOnlineGame() {
		return sOnlineGame;
	}

	public static String getChannelId() {
		return sChannelId;
	}

	public static String getSdkVersion() {
		return sSdkVersion;
	}

	/**
	 * Base URL of the SDK server, ending in "/"; null before checkConfig.
	 */
	public static String getServerUrl() {
		return sServerUrl;
	}

}
