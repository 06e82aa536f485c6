/*
 * Passes PriveBex purchase results from ChargePlugin.purchaseProduct to the caller's handler, with
 * success as an OK PluginResult and failure as ERROR.
 */
package com.dornero.android.charge.frame;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.privebex.android.PriveBex;

/**
 * Adapts PriveBex purchase events; both outcomes carry the identifier and errorMsg keys.
 */
final class PurchaseCallbackHandler implements PriveBex.PurchaseCallback {
	final ChargePlugin plugin;
	final PluginResultHandler handler;

	PurchaseCallbackHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onPurchaseSucceeded(String identifier) {
		// Both outcomes are logged at error level under the plugin's tag.
		Log.e(plugin.logTag, "onPurchaseSucceeded(String), identifier="
				+ identifier);
		JsonObject values = new JsonObject();
		values.addProperty("identifier", identifier);
		// On success, errorMsg is the empty string rather than absent.
		values.addProperty("errorMsg", "");
		PluginResult pluginResult = new PluginResult(
				PluginResult.Status.OK, values);
		handler.onHandlePluginResult(pluginResult);
	}

	@Override
	public void onPurchaseFailed(String identifier, String errorMsg) {
		Log.e(plugin.logTag, "onPurchaseFailed(String, String), identifier="
				+ identifier + ", msg=" + errorMsg);
		JsonObject values = new JsonObject();
		values.addProperty("identifier", identifier);
		// Gson's addProperty stores a null errorMsg as JsonNull.
		values.addProperty("errorMsg", errorMsg);
		PluginResult pluginResult = new PluginResult(
				PluginResult.Status.ERROR,values);
		handler.onHandlePluginResult(pluginResult);
	}

}
