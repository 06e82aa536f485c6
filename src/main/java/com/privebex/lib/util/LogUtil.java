/*
 * Wraps android.util.Log so that debug and info lines depend on the AppConfig.DEBUG switch while
 * errors are always written.
 */
package com.privebex.lib.util;

import android.util.Log;

import com.privebex.lib.config.AppConfig;

/**
 * Logging of the privebex SDK: debug and info only when AppConfig.DEBUG is on, errors always.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        if (AppConfig.DEBUG) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
