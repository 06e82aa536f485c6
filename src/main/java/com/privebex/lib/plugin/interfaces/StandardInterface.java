/*
 * Declares the switches the "standard" plugin exposes to the rest of the SDK.
 */
package com.privebex.lib.plugin.interfaces;

/**
 * The "standard" plugin: channel-wide switches.
 */
public interface StandardInterface {
    boolean isSoundEnabled();

    boolean isOperaterVersion();
}
