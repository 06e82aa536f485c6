/*
 * Singleton plugin that loads its own drawables and strings and keeps at most one FloatView per
 * activity. showFloatView and hideFloatView never touch views directly. They post a
 * ShowFloatViewTask or HideFloatViewTask, and only those tasks read or change the shared views
 * map. onInitialize must run before any FloatView is built, because the view gets its images and
 * labels through this plugin.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;

import java.util.WeakHashMap;

/**
 * The "float_layer" plugin: a small floating button over the game whose menu opens the account
 * pages through the user plugin's messages (0x2001 forum, 0x2002 modify password, 0x2003 bind
 * phone, 0x2004 keep safe, 0x2006 hide the float view), and the guild page when asked for.
 * Callers may be on any thread; the view work runs on the main thread.
 */
public class FloatLayerPlugin extends Plugin implements FloatLayerInterface {

	/**
	 * Created on first use inside the synchronized getInstance, so concurrent first calls still
	 * share one plugin.
	 */
	private static FloatLayerPlugin instance;

	/**
	 * Null until onInitialize runs; getResourceManager hands it out as it is.
	 */
	ResourceManager resourceManager;
	/** The float view shown on each activity. */
	final WeakHashMap<Activity, FloatView> views = new WeakHashMap<Activity, FloatView>();

	public static synchronized FloatLayerPlugin getInstance() {
		if (instance == null) {
			instance = new FloatLayerPlugin();
		}
		return instance;
	}

	FloatLayerPlugin() {
	}

	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceManager(context);
		// Drawable folders and string value files are registered under skynet/user first, then
		// load is called once for all of them.
		resourceManager.addDrawableFolders("skynet/user", new String[] { "drawable" });
		resourceManager.addValuesFiles("skynet/user", "string", new String[] { "values.xml" });
		resourceManager.load();
	}

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	@Override
	public void showFloatView(Activity activity, boolean showJoinGroup) {
		// Posted rather than run here, so callers on any thread may ask; the task checks the
		// activity only when it runs.
		post(new ShowFloatViewTask(this, activity, showJoinGroup));
	}

	@Override
	public void hideFloatView(Activity activity) {
		post(new HideFloatViewTask(this, activity));
	}
}
