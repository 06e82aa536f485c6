/*
 * Loads plugins named in a text asset and keeps them by name in insertion order. loadPlugins reads
 * the registry through AssetReader, using the context that getInstance last received. It builds
 * each class reflectively through create and initializes it through registerPlugin. A line that
 * carries a payment method also hands its plugin to the plugin already registered as "payment".
 * Every public instance method is synchronized on the manager, so loading, lookup and registration
 * do not interleave. getInstance must have been given a context before loadPlugins, or the read
 * fails and nothing loads.
 */
package com.privebex.lib.plugin;

import android.content.Context;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.AssetReader;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.PaymentFrameAbstract;
import com.privebex.lib.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registry of the loaded plugins, by name. getInstance(null) returns the existing instance.
 */
public final class PluginManager {
    private static final String TAG = "PluginManager";

    /** The plugin registry asset: "name=class [identifier flag]" lines, "#" comments. */
    public static final String REGISTRY = "privebex/plugins";

    private static PluginManager instance;

    /**
     * Application context from the last non-null getInstance argument; it is passed to every
     * plugin's initialize and used to read the registry.
     */
    private Context context;

    /**
     * LinkedHashMap keeps registration order, which is the order findPlugins returns.
     */
    private final LinkedHashMap<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    private PluginManager() {
    }

    /**
     * The first call creates the manager; a later non-null context replaces the stored one.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Loads the plugins of the registry asset, in its order; a name already registered is kept.
     * A line with a payment method also registers the plugin with the "payment" plugin. A plugin
     * that cannot be created is logged and skipped; the answer is then false.
     */
    public synchronized boolean loadPlugins() {
        String text = readRegistry();
        if (text == null) {
            return false;
        }
        boolean ok = true;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // For "pay = com.a.PayPlugin 5 3", eq is 4, name is "pay" and parts is
            // {"com.a.PayPlugin", "5", "3"}. A line without '=' gives eq -1 and an empty name, and
            // is logged as bad.
            int eq = line.indexOf('=');
            String name = eq > 0 ? line.substring(0, eq).trim() : "";
            String[] parts = line.substring(eq + 1).trim().split("\\s+");
            if (name.length() == 0 || (parts.length != 1 && parts.length != 3)) {
                LogUtil.error(TAG, "bad registry line: " + line);
                ok = false;
                continue;
            }
            // A duplicate name is skipped silently and does not make the result false, so the
            // first registration wins, including one made by hand before loading.
            if (plugins.containsKey(name)) {
                continue;
            }
            // Any throwable is logged and the name removed, so a half-set-up plugin is not left
            // registered. This covers an unknown class, a non-Plugin class, a non-decimal
            // identifier or flag, or a throwing onInitialize.
            try {
                Plugin plugin = create(parts[0]);
                registerPlugin(name, plugin);
                if (parts.length == 3) {
                    // The "payment" plugin must be registered before this line, by an earlier
                    // registry line or by hand. Otherwise the lookup gives null, the call throws
                    // and this plugin is dropped.
                    PaymentMethod method = new PaymentMethod();
                    method.identifier = Integer.parseInt(parts[1]);
                    method.flag = Long.parseLong(parts[2]);
                    method.name = name;
                    ((PaymentFrameAbstract) plugins.get("payment"))
                            .registerPaymentPlugin(method, (AbstractPaymentPlugin) plugin);
                }
            } catch (Throwable e) {
                LogUtil.error(TAG, "cannot load plugin " + name + ": " + e);
                plugins.remove(name);
                ok = false;
            }
        }
        return ok;
    }

    private String readRegistry() {
        if (context == null) {
            LogUtil.error(TAG, "no context to read " + REGISTRY);
            return null;
        }
        return AssetReader.getInstance(context).readString(REGISTRY);
    }

    /** An instance of the class: its static getInstance() if it has one, else its no-arg ctor. */
    static Plugin create(String className) throws Exception {
        // getMethod finds only a public getInstance. A static one wins, so its shared instance is
        // reused; a non-static one falls through to the constructor. The declared no-arg
        // constructor is made accessible so a private one also works; a class without one throws
        // NoSuchMethodException.
        Class<?> type = Class.forName(className);
        try {
            Method getter = type.getMethod("getInstance");
            if (Modifier.isStatic(getter.getModifiers())) {
                return (Plugin) getter.invoke(null);
            }
        } catch (NoSuchMethodException e) {
        }
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        return (Plugin) ctor.newInstance();
    }

    /** Initializes plugin with the manager's context and keeps it under name. */
    public synchronized void registerPlugin(String name, Plugin plugin) {
        // The plugin is initialized before it is stored, so a throwing onInitialize leaves nothing
        // registered. Unlike loadPlugins, this method replaces an earlier plugin of the same name.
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
        // A new list is built on each call, so the caller may change it without touching the
        // registry.
        List<Plugin> found = new ArrayList<Plugin>();
        for (Plugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found;
    }
}
