/*
 * Handles a hide request: removes the activity's entry from the plugin's views map and detaches
 * the view from its parent.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Removes the activity's float view, if it shows one (main thread).
 */
final class HideFloatViewTask implements Runnable {
	final FloatLayerPlugin plugin;
	final Activity activity;

	HideFloatViewTask(FloatLayerPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		FloatView view = plugin.views.remove(activity);
		// Nothing happens when no view was recorded for the activity, or when the view is already
		// detached.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
