package com.privebex.lib.plugin;

import android.content.Context;

import com.privebex.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registry of the loaded plugins, by name. getInstance(null) returns the existing instance.
 */
public final class PluginManager {
    private static final String TAG = "PluginManager";

    private static PluginManager instance;

    private Context context;

    private final LinkedHashMap<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Loads the plugins this build is configured with.
     */
    public boolean loadPlugins() {
        throw new UnsupportedOperationException("not yet");
    }

    /** Initializes plugin with the manager's context and keeps it under name. */
    public synchronized void registerPlugin(String name, Plugin plugin) {
        plugin.initialize(context);
        plugins.put(name, plugin);
        LogUtil.debug(TAG, "registered plugin " + name + ": " + plugin.getClass().getName());
    }

    /** The plugin registered under name, or null. */
    public synchronized Object getPlugin(String name) {
        return plugins.get(name);
    }

    /** Every registered plugin that is an instance of type, in registration order. */
    public synchronized List<Plugin> findPlugins(Class<?> type) {
        List<Plugin> found = new ArrayList<Plugin>();
        for (Plugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found;
    }
}
