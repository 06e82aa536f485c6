/*
 * Builds a two-state button background from a normal drawable and a pressed drawable.
 */
package com.s1.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

	private DrawableUtils() {
	}

	/**
	 * A button background: pressed shows the second drawable, otherwise the first.
	 */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// States are matched in the order they are added, so the pressed state must come before
		// the empty catch-all. A null drawable just leaves its state out.
		if (pressed != null) {
			selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			selector.addState(new int[] {}, normal);
		}
		return selector;
	}

}
