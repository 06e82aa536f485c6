/*
 * Keeps one density shared by all static dp conversions and passes selector building on to
 * DrawableUtils.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.DrawableUtils;

/**
 * Static dp helper for dialogs. The density is the one of the last context given to the
 * constructor (the system density before that).
 */
public final class LayoutHelper {

	/**
	 * Starts from the system density, so dp2px works before any instance has been made.
	 */
	private static float sDensity = android.content.res.Resources.getSystem()
			.getDisplayMetrics().density;

	public LayoutHelper(Context context) {
		sDensity = DeviceUtil.getDensity(context);
	}

	public static int dp2px(float dp) {
		// Uses the same rounding as DensityUtil: 20.2 dp at density 2.0 is 40.4, plus 0.5 is 40.9,
		// cast to 40.
		return (int) (dp * sDensity + 0.5f);
	}

	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		return DrawableUtils.createSelector(normal, pressed);
	}

}
