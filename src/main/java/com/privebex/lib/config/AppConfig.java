/*
 * Static switches shared across the SDK: the debug flag and the server base address, both
 * changeable at runtime. init only ever turns DEBUG on, keeping an earlier true or enabling it
 * when the log tag is loggable at DEBUG.
 */
package com.privebex.lib.config;

import android.util.Log;

/**
 * Build-wide settings of the privebex SDK.
 */
public final class AppConfig {

    /** Log tag whose loggable level switches DEBUG on ("setprop log.tag.PriveBex DEBUG"). */
    public static final String LOG_TAG = "PriveBex";

    /** Enables the debug and info logs. */
    public static boolean DEBUG = false;

    /** Base address of the privebex server; ends with "/". The SDK config may replace it. */
    public static String SERVER_URL = "https://pay.privebex.example/";

    private AppConfig() {
    }

    /** One-time setup when the SDK class loads. */
    public static void init() {
        DEBUG = DEBUG || Log.isLoggable(LOG_TAG, Log.DEBUG);
    }
}
