/*
 * Process-wide singleton holding the SDK's shared state: the application context, the current
 * activity, the config read from the properties asset, per-plugin views of that config, and a map
 * of runtime values. Every accessor is synchronized on the instance, so threads such as
 * ApiClient's workers read consistent values. loadConfig must run before getConfig,
 * getPluginConfig or getSdkVersion can return configured values, and setValue fills what
 * getChannelId and ApiClient's Authorization header read.
 */
package com.privebex.lib.internal;

import android.app.Activity;
import android.content.Context;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The SDK's environment: application context, current activity, the config read at init, the
 * per-plugin config and the runtime values (account, channel, metadata).
 */
public final class SdkManager {

    /**
     * Keys of the runtime values map used with getValue and setValue, not keys of the config.
     */
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CUSTOM_VERSION = "custom_version";
    public static final String KEY_CONSUMER_KEY = "consumer_key";
    public static final String KEY_CONSUMER_SECRET = "consumer_secret";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_TOKEN_SECRET = "token_secret";

    /** The SDK config asset (Java properties). */
    public static final String CONFIG_ASSET = "privebex/config";

    private static final String TAG = "SdkManager";

    /**
     * Created by the first getInstance under the class lock and never replaced.
     */
    private static SdkManager instance;

    /**
     * Always an application context, so holding it here does not keep an activity alive.
     */
    private Context context;
    private Activity currentActivity;

    /**
     * Every key of the config asset, dotted ones included.
     */
    private final HashMap<String, String> config = new HashMap<String, String>();
    /**
     * Plugin name mapped to its own keys, filled from dotted keys by loadConfig.
     */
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
        // Only the first non-null activity sets the context; a null activity clears
        // currentActivity but keeps the context.
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /** Takes the application context of context (the SDK's start). */
    public synchronized void setContext(Context context) {
        // A null argument is ignored; otherwise the context is replaced, unlike in
        // setCurrentActivity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Reads the config asset: plain keys are the config, "plugin.key" keys (split at the last
     * dot) also fill that plugin's config, and "server_url" becomes AppConfig.SERVER_URL.
     * Returns false when the asset cannot be read.
     */
    public synchronized boolean loadConfig(Context context) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            // Read through a UTF-8 reader so non-ASCII values load as written rather than as
            // Latin-1.
            props.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtil.error(TAG, "cannot read " + CONFIG_ASSET + ": " + e);
            // On failure nothing changes, so config loaded earlier stays in place.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // Keys are merged into the existing maps: loading again overwrites the same keys and never
        // removes any.
        for (String key : props.stringPropertyNames()) {
            String value = props.getProperty(key).trim();
            config.put(key, value);
            // Split at the last dot, e.g. weixin.app_id=abc also sets app_id to abc in the weixin
            // plugin config, and a.b.c goes to plugin a.b as key c; a key that starts with a dot
            // is not a plugin key.
            int dot = key.lastIndexOf('.');
            if (dot > 0) {
                String plugin = key.substring(0, dot);
                HashMap<String, String> pluginConfig = pluginConfigs.get(plugin);
                if (pluginConfig == null) {
                    pluginConfig = new HashMap<String, String>();
                    pluginConfigs.put(plugin, pluginConfig);
                }
                pluginConfig.put(key.substring(dot + 1), value);
            }
        }
        String url = config.get("server_url");
        if (url != null && url.length() > 0) {
            // A missing trailing slash is added so ApiClient can append paths directly; an empty
            // value leaves SERVER_URL as it was.
            AppConfig.SERVER_URL = url.endsWith("/") ? url : url + "/";
        }
        return true;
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
        // Static shortcut to the singleton; the stored value is cast to String.
        return (String) getInstance().getValue(KEY_CHANNEL_ID);
    }

    /** The version set by the game (PriveBex.setCustomVersion), else the configured sdk_version. */
    public String getSdkVersion() {
        // A version set at runtime takes priority; without one the config value is used, which is
        // null before loadConfig.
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
