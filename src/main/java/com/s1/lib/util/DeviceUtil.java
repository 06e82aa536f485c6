/*
 * Reads display facts from a context's resources: the density, and whether the current
 * configuration is landscape.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtil {

	private DeviceUtil() {
	}

	/**
	 * The display density (1.0 at 160 dpi).
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isLandscape(Context context) {
		// Only landscape counts; portrait and undefined orientations both give false.
		return context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

}
