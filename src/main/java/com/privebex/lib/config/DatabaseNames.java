/*
 * Keeps the database file name behind a method; current returns the same constant on every call.
 */
package com.privebex.lib.config;

/**
 * Database names of the SDK.
 */
public final class DatabaseNames {

    private DatabaseNames() {
    }

    /** Name of the current database file (the old one was "skynetV2"). */
    public static String current() {
        return "privebexV3";
    }
}
