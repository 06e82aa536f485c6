/*
 * Converts density-independent sizes to whole pixels for views built in code.
 */
package com.privebex.lib.util;

import android.content.Context;

/**
 * Size conversion for views built in code.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** dp to pixels for the context's display, rounded. */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 1 dp at density 1.5 gives 2.
        return (int) (dp * density + 0.5f);
    }
}
