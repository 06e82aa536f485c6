package com.privebex.lib.a;

/**
 * Database names of the SDK.
 */
public final class f {

    private f() {
    }

    /** Name of the current database file (the old one was "skynetV2"). */
    public static String d() {
        return "privebexV3";
    }
}
