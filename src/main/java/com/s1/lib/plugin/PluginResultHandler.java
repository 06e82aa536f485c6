/*
 * Callback type through which plugin methods that take a handler report their PluginResult.
 */
package com.s1.lib.plugin;

/**
 * Receives the result of an asynchronous plugin call.
 */
public interface PluginResultHandler {

	public void onHandlePluginResult(PluginResult result);

}
