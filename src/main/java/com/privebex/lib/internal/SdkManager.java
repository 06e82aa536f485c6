package com.privebex.lib.internal;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * The SDK's environment: application context, current activity, the config read at init, the
 * per-plugin config and the runtime values (account, channel, metadata).
 */
public final class SdkManager {

    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CUSTOM_VERSION = "custom_version";

    private static SdkManager instance;

    private Context context;
    private Activity currentActivity;

    private final HashMap<String, String> config = new HashMap<String, String>();
    private final HashMap<String, HashMap<String, String>> pluginConfigs = new HashMap<String, HashMap<String, String>>();
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Also takes the application context from the first activity given. */
    public synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /** A config value, or null when the config has no such key. */
    public synchronized String getConfig(String key) {
        return config.get(key);
    }

    /** The config of one plugin (e.g. "weixin": app_id, partner_id), or null. */
    public synchronized HashMap<String, String> getPluginConfig(String name) {
        return pluginConfigs.get(name);
    }

    /** The channel id given at initialize, or null before it. */
    public static String getChannelId() {
        return (String) getInstance().getValue(KEY_CHANNEL_ID);
    }

    /** The version set by the game (PriveBex.setCustomVersion), else the configured sdk_version. */
    public String getSdkVersion() {
        String custom = (String) getValue(KEY_CUSTOM_VERSION);
        if (custom != null) {
            return custom;
        }
        return getConfig("sdk_version");
    }

    public synchronized Object getValue(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }
}
