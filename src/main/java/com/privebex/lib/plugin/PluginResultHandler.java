/*
 * Callback through which a plugin call hands back its PluginResult.
 */
package com.privebex.lib.plugin;

/**
 * Receives the result of a plugin call.
 */
public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
