package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.interfaces.BasePluginInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registry of the plugins by name. loadPlugins() creates and initializes every plugin of the table
 * below, in table order.
 */
public final class PluginManager {

	private static final String TAG = "PluginManager";

	/**
	 * Plugin name and class. The plugins "skynet", "online_service", "float_layer", "payment" and
	 * "analysis" are looked up by callers but have no class in this build yet.
	 */
	static final String[][] PLUGINS = {
			{ "user", "com.dornero.android.user.impl.UserPlugin" },
			{ "charge", "com.dornero.android.charge.frame.ChargePlugin" },
			{ "notice", "com.dornero.android.notice.NoticePlugin" },
	};

	private static PluginManager sInstance;

	private Context context;
	private final LinkedHashMap<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private boolean loaded;

	/**
	 * The context may be null when the manager already exists; the first non-null context is kept.
	 */
	public static synchronized PluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PluginManager();
		}
		if (sInstance.context == null && context != null) {
			sInstance.context = context.getApplicationContext() != null
					? context.getApplicationContext() : context;
		}
		return sInstance;
	}

	private PluginManager() {
	}

	/**
	 * Creates and initializes the plugins. Returns false (after logging why) when a plugin cannot be
	 * created or its initialization throws; a second call after success does nothing.
	 */
	public synchronized boolean loadPlugins() {
		if (loaded) {
			return true;
		}
		if (context == null) {
			Log.e(TAG, "no context to load plugins");
			return false;
		}
		boolean ok = true;
		for (String[] entry : PLUGINS) {
			try {
				Plugin plugin = plugins.get(entry[0]);
				if (plugin == null) {
					plugin = createPlugin(entry[1]);
					plugins.put(entry[0], plugin);
				}
				plugin.initialize(context);
			} catch (Exception e) {
				Log.e(TAG, "failed to load plugin " + entry[0] + " (" + entry[1] + ")", e);
				ok = false;
			}
		}
		loaded = ok;
		return ok;
	}

	private static Plugin createPlugin(String className) throws Exception {
		Class<?> clazz = Class.forName(className);
		try {
			Method getInstance = clazz.getMethod("getInstance");
			return (Plugin) getInstance.invoke(null);
		} catch (NoSuchMethodException e) {
			java.lang.reflect.Constructor<?> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return (Plugin) ctor.newInstance();
		}
	}

	/**
	 * The loaded plugin of that name, or null.
	 */
	public synchronized Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * The loaded plugins that are instances of the given type, in load order.
	 */
	public synchronized List<BasePluginInterface> findPlugins(Class<?> type) {
		List<BasePluginInterface> result = new ArrayList<BasePluginInterface>();
		for (Plugin plugin : plugins.values()) {
			if (type.isInstance(plugin)) {
				result.add(plugin);
			}
		}
		return result;
	}

}
