package com.dornero.android.charge.frame;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.privebex.android.PriveBex;

/**
 * Adapts PriveBex charge events of a product purchase: an order is OK with order_id, a page that
 * ends without one is ERROR.
 */
final class PaymentCallbackHandler implements PriveBex.ChargeCallback {
	final PaymentPlugin plugin;
	final PluginResultHandler handler;

	PaymentCallbackHandler(PaymentPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onOrderCreated(String extraInfo, String serverId, String orderId) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(plugin.logTag, "onOrderCreated " + extraInfo + ", serverId=" + serverId
					+ ", orderId=" + orderId);
		}
		JsonObject values = new JsonObject();
		values.addProperty("extra_info", extraInfo);
		values.addProperty("order_id", orderId);
		values.addProperty("server_id", serverId);
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, values));
	}

	@Override
	public void onChargePageFinished() {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(plugin.logTag, "onChargePageFinished");
		}
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
	}
}
