/*
 * Reads a context's density once and converts dp to whole pixels with it.
 */
package com.s1.lib.util;

import android.content.Context;

/**
 * dp to px with the density of one context.
 */
public final class DensityUtil {

	private final float density;

	public DensityUtil(Context context) {
		this.density = DeviceUtil.getDensity(context);
	}

	public int dip2px(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 11 dp at
		// density 1.5 is 16.5, plus 0.5 is 17.
		return (int) (dp * density + 0.5f);
	}

}
