package com.dornero.android.user.util;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;

/**
 * dp to pixel sizes for the plugin's dialogs, on the activity's display.
 */
public class LayoutHelper {
	private final float density;

	public LayoutHelper(Activity activity, Plugin plugin) {
		this.density = activity.getResources().getDisplayMetrics().density;
	}

	/** e.g. 25 dp at density 2.0 gives 50 px. */
	public int dip2px(float dip) {
		return (int) (dip * density + 0.5f);
	}
}
