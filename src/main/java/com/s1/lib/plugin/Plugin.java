/*
 * Gives each plugin a one-time setup hook, reflective calls by method name, access to its own
 * resources and the SDK settings, and a main-thread handler. PluginManager calls initialize with
 * any context; the plugin keeps the application context and runs onInitialize until one run
 * succeeds. Resource getters delegate to the ResourceManager a subclass returns. Work posted
 * through post() and messages sent to getPluginHandler() run on the main thread.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.BasePluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of every plugin. PluginManager creates a plugin through its static getInstance() (or its
 * no-arg constructor) and then calls initialize, which runs onInitialize once.
 */
public abstract class Plugin implements BasePluginInterface {

	private static final String TAG = "Plugin";

	private Context applicationContext;
	private boolean initialized;
	/**
	 * Created with the object and bound to the main looper, whichever thread builds the plugin.
	 */
	private final Handler pluginHandler = new PluginHandler(this);

	final synchronized void initialize(Context context) {
		if (initialized) {
			return;
		}
		applicationContext = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		// The context is stored before the hook runs, so onInitialize can already use
		// getApplicationContext().
		onInitialize(applicationContext);
		// Set only after onInitialize returns, so if the hook throws, the next initialize call
		// runs it again.
		initialized = true;
	}

	protected void onInitialize(Context context) {
	}

	/**
	 * Calls a public (or else declared) method of this plugin by name and exact parameter types.
	 */
	public Object invoke(String method, Class<?>[] types, Object[] args) {
		Method m;
		try {
			// getMethod finds public methods, inherited ones included. Types must match exactly,
			// for example int.class rather than Integer.class for an int parameter.
			m = getClass().getMethod(method, types);
		} catch (NoSuchMethodException e) {
			try {
				// The fallback sees only methods declared in the plugin's own class, not private
				// ones of its superclasses.
				m = getClass().getDeclaredMethod(method, types);
				m.setAccessible(true);
			} catch (NoSuchMethodException e2) {
				throw new RuntimeException("no method " + method + " in " + getClass().getName(), e2);
			}
		}
		try {
			return m.invoke(this, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				// A runtime exception from the target is rethrown unwrapped; a checked exception
				// or an Error is wrapped in RuntimeException.
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/**
	 * A plugin with its own resources overrides this; the base has none.
	 */
	public ResourceManager getResourceManager() {
		return null;
	}

	public Drawable getDrawable(String name) {
		ResourceManager rm = getResourceManager();
		// Without a ResourceManager these getters give null, null and 0.
		return rm == null ? null : rm.getDrawable(name);
	}

	public String getString(String name) {
		ResourceManager rm = getResourceManager();
		return rm == null ? null : rm.getString(name);
	}

	public int getColor(String name) {
		ResourceManager rm = getResourceManager();
		return rm == null ? 0 : rm.getColor(name);
	}

	public String getConfig(String name) {
		// Every plugin reads the same process-wide settings.
		return ResourceLoader.getInstance(getApplicationContext()).getValue(name);
	}

	/**
	 * Runs the task on the main thread.
	 */
	public void post(Runnable r) {
		pluginHandler.post(r);
	}

	/**
	 * Messages sent to getPluginHandler() arrive here, on the main thread.
	 */
	public void handlePluginMessage(Message msg) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(TAG, getClass().getSimpleName() + " ignores message " + msg.what);
		}
	}

	public Handler getPluginHandler() {
		return pluginHandler;
	}

	public Context getApplicationContext() {
		if (applicationContext == null) {
			// Before initialize this falls back to SkynetCache, which throws IllegalStateException
			// if SkynetCache.get(Context) has not run yet.
			return SkynetCache.get().getApplicationContext();
		}
		return applicationContext;
	}

	public void makeToast(String text) {
		// The context and text are captured now, and the ToastTask runs later on the main thread.
		post(new ToastTask(getApplicationContext(), text));
	}

}
