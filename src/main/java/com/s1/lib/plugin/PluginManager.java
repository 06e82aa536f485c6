/*
 * Creates the SDK's plugins from a text registry in the assets and keeps them by name for later
 * lookup. The singleton needs a context before loadPlugins() can read the registry. Each listed
 * class is created by reflection, stored, then initialized with the application context. A failed
 * load keeps the plugins already created, and a later call retries by reusing those objects, whose
 * initialize skips the ones that finished. Lookups return whatever the map holds, in registry
 * order.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.interfaces.BasePluginInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registry of the plugins by name. loadPlugins() creates and initializes every plugin named in the
 * asset skynet/plugins.txt, in file order. Each line of that file is "name=fully.qualified.Class";
 * blank lines and lines starting with '#' are skipped.
 */
public final class PluginManager {

	private static final String TAG = "PluginManager";

	/** The plugin registry asset. */
	public static final String REGISTRY_FILE = "skynet/plugins.txt";

	private static PluginManager sInstance;

	private Context context;
	/**
	 * LinkedHashMap keeps registry order for findPlugins; the keys are the names before '=' in the
	 * registry.
	 */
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
			// Once set, the context is never replaced by a later caller's.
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
		// Only an all-successful run sets loaded, so after any failure the whole registry is
		// walked again.
		if (loaded) {
			return true;
		}
		if (context == null) {
			Log.e(TAG, "no context to load plugins");
			return false;
		}
		List<String[]> registry;
		try {
			registry = readRegistry(context);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + REGISTRY_FILE, e);
			return false;
		}
		boolean ok = true;
		for (String[] entry : registry) {
			try {
				// A name already in the map, from an earlier run or a duplicate line, reuses that
				// plugin, and the duplicate's class name is ignored.
				Plugin plugin = plugins.get(entry[0]);
				if (plugin == null) {
					plugin = createPlugin(entry[1]);
					// Stored before initialize, so a plugin whose initialization throws still
					// appears in getPlugin and findPlugins.
					plugins.put(entry[0], plugin);
				}
				plugin.initialize(context);
			} catch (Exception e) {
				// Failures count per entry: the loop goes on with the next plugin, and only the
				// returned result reports it. A ClassCastException from a class that is not a
				// Plugin also lands here.
				Log.e(TAG, "failed to load plugin " + entry[0] + " (" + entry[1] + ")", e);
				ok = false;
			} catch (LinkageError e) {
				Log.e(TAG, "failed to load plugin " + entry[0] + " (" + entry[1] + ")", e);
				ok = false;
			}
		}
		loaded = ok;
		return ok;
	}

	/**
	 * The name/class pairs of the registry asset, in file order.
	 */
	static List<String[]> readRegistry(Context context) throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		// A missing registry asset throws from open() before the loop; loadPlugins logs it and
		// returns false.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(REGISTRY_FILE), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				// Rejects a line with no '=' or an empty name (eq is -1 or 0), and one ending at
				// '=' with no class name.
				if (eq <= 0 || eq == line.length() - 1) {
					Log.e(TAG, "bad line in " + REGISTRY_FILE + ": " + line);
					continue;
				}
				// Splits at the first '=' and trims both sides, so ' sns = com.a.B ' gives name
				// 'sns' and class 'com.a.B'.
				entries.add(new String[] { line.substring(0, eq).trim(),
						line.substring(eq + 1).trim() });
			}
		} finally {
			reader.close();
		}
		return entries;
	}

	/**
	 * The object of a static getInstance() when the class declares one, otherwise a new object of
	 * its no-arg constructor (as SkynetSns.getTarget does).
	 */
	private static Plugin createPlugin(String className) throws Exception {
		Class<?> clazz = Class.forName(className);
		Method getInstance = null;
		try {
			// Only a no-argument getInstance declared in this very class is found; one inherited
			// from a superclass is not.
			getInstance = clazz.getDeclaredMethod("getInstance");
		} catch (NoSuchMethodException e) {
			// no singleton: the constructor below
		}
		// A non-static getInstance is ignored, and the constructor is used instead.
		if (getInstance != null && Modifier.isStatic(getInstance.getModifiers())) {
			getInstance.setAccessible(true);
			// A null target is valid here only because the method was checked to be static; the
			// cast throws if the object is not a Plugin.
			return (Plugin) getInstance.invoke(null);
		}
		// A class without a no-argument constructor throws NoSuchMethodException here, which
		// loadPlugins logs for that entry.
		Constructor<?> ctor = clazz.getDeclaredConstructor();
		ctor.setAccessible(true);
		return (Plugin) ctor.newInstance();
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
			// isInstance matches subclasses and implemented interfaces, so an interface type finds
			// every plugin that implements it.
			if (type.isInstance(plugin)) {
				result.add(plugin);
			}
		}
		return result;
	}

}
