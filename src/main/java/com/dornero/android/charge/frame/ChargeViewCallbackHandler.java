/*
 * Passes PriveBex charge-page events from the priced showChargeView to the caller's handler. A
 * created order arrives as an OK result whose JsonObject holds extra_info, order_id and server_id.
 * A finished page arrives as ERROR with no data.
 */
package com.dornero.android.charge.frame;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.privebex.android.PriveBex;

final class ChargeViewCallbackHandler implements PriveBex.ChargeCallback {
	final ChargePlugin plugin;
	final PluginResultHandler handler;

	/**
	 * The plugin is held only for its logTag.
	 */
	ChargeViewCallbackHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onOrderCreated(String extraInfo, String serverInfo,
			String orderId) {
		Log.e(plugin.logTag, "onOrderCreated" + extraInfo + ", serverId="
				+ serverInfo + ",orderId:" + orderId);
		JsonObject values = new JsonObject();
		values.addProperty("extra_info", extraInfo);
		values.addProperty("order_id", orderId);
		values.addProperty("server_id", serverInfo);
		PluginResult pluginResult = new PluginResult(
				PluginResult.Status.OK, values);
		handler.onHandlePluginResult(pluginResult);
	}

	@Override
	public void onChargePageFinished() {
		Log.e(plugin.logTag, "onChargePageFinished()");
		PluginResult pluginResult = new PluginResult(
				PluginResult.Status.ERROR);
		handler.onHandlePluginResult(pluginResult);
	}

}
