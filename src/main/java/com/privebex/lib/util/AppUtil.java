/*
 * Reads the host app's label and versionName from the package manager of the given context.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the host app.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** The app's label. */
    public static String getAppName(Context context) {
        return context.getPackageManager()
                .getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** The app's versionName, or null when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which is enough for versionName; an
            // unknown package gives null rather than an exception.
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
