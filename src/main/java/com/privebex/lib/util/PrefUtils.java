/*
 * Stores floats in a private preference file of the SdkManager's context. Every call looks the
 * context up again, so the SdkManager must hold a context before first use.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privebex.lib.internal.SdkManager;

/**
 * The SDK's own preferences, in the SdkManager's application context.
 */
public final class PrefUtils {

    private static final String PREFS_NAME = "privebex_prefs";

    private PrefUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = SdkManager.getInstance().getContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored float, or -1 when none is stored. */
    public static float getFloat(String key) {
        // -1 doubles as "not stored", so a stored -1 cannot be told apart from a missing value.
        return prefs().getFloat(key, -1f);
    }

    public static void putFloat(String key, float value) {
        // commit writes synchronously on the calling thread; its success flag is not returned.
        prefs().edit().putFloat(key, value).commit();
    }
}
